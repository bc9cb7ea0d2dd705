package app.algo;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.NodeList;

/**
 * The sinks of a directed graph.
 */
public class Sinks {
  /** The nodes without outgoing edges, in node order. */
  public static NodeList find(Graph graph) {
    NodeList result = new NodeList();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (c.node().outDegree() == 0) {
        result.add(c.node());
      }
    }
    return result;
  }
}
