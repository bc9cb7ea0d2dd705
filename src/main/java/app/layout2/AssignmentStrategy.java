package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.EdgeMap;
import app.graph.NodeMap;
import app.layout.Graph;

/**
 * Writes a layer index per node, given the run's data and providers.
 */
interface AssignmentStrategy {
  /**
   * The layer of each node is written into layers; the other arguments are passed through as they
   * are.
   */
  void assign(Object data, Graph graph, NodeMap layers, int nodeCount, NodeMap layerData, EdgeMap edgeData,
      BoolDataProvider nodeData, BoolDataProvider edgeInfo, BoolDataProvider sourcePorts,
      BoolDataProvider targetPorts, BoolDataProvider sourceDetails, BoolDataProvider targetDetails);
}
