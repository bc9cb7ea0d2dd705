package app.layout.edges;

import app.graph.Cursor;
import app.graph.NodeList;

/**
 * The position of each node in a node order, by node index.
 */
class OrderIndex {
  private final int[] indices;

  OrderIndex(int nodeCount, NodeList order) {
    // Nodes not in order keep 0, the same as the first node of order.
    indices = new int[nodeCount];
    int i = 0;
    for (Cursor c = order.nodes(); c.ok(); c.next()) {
      indices[c.node().index()] = i++;
    }
  }

  /**
   * The array itself is returned, not a copy.
   */
  static int[] getIndices(OrderIndex owner) {
    return owner.indices;
  }
}
