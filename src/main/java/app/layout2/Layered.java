package app.layout2;

import app.graph.EdgeList;
import app.graph.NodeMap;
import app.layout.Graph;

/**
 * A layerer: assigns every node of a graph a layer index.
 */
public interface Layered {
  /**
   * Writes a layer index 0..n-1 (no empty layer) per node into layers, appends the edges that point to
   * a lower layer to reversed, and returns the number of layers n.
   */
  int assignLayers(Graph graph, NodeMap layers, EdgeList reversed);
}
