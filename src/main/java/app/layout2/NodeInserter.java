package app.layout2;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;

/**
 * Splits edges that span several layers into dummy chains and folds them back.
 */
interface NodeInserter {
  /**
   * All three methods take the same layerIds and origins pair.
   */
  void insertDummies(Graph graph, NodeMap layerIds, NodeMap origins);

  Node createDummyChain(Graph graph, Edge edge, NodeMap layerIds, NodeMap origins);

  void removeDummies(Graph graph, NodeMap layerIds, NodeMap origins);
}
