package app.algo;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;

/**
 * Finds the root of a directed graph.
 */
public class RootFinder {
  /** The first node without incoming edges, else the first node; null for an empty graph. */
  public static Node findRoot(Graph graph) {
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (c.node().inDegree() == 0) {
        return c.node();
      }
    }
    // Every node has an in-edge here, or the graph is empty and the result is null.
    return graph.firstNode();
  }
}
