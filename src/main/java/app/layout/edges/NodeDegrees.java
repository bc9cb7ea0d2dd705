package app.layout.edges;

import app.graph.Cursor;
import app.graph.Graph;

/**
 * The degree of each node of a graph, by node index.
 */
class NodeDegrees {
  private final double[] degrees;

  NodeDegrees(Graph graph) {
    // Sized by nodeCount, so every node index must lie in 0..nodeCount - 1 or the store throws.
    degrees = new double[graph.nodeCount()];
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      degrees[c.node().index()] = c.node().degree();
    }
  }

  /**
   * The array itself is returned, not a copy; writes to it change this table.
   */
  static double[] getDegrees(NodeDegrees owner) {
    return owner.degrees;
  }
}
