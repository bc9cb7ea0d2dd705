package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

/**
 * The nodes of a directed graph, sinks first.
 */
public class Sinks {
  /**
   * All nodes, sinks first: the depth-first finishing order, started at each node in node order, so
   * (off cycles) every node comes after the nodes it reaches. Reversed, a topological order.
   */
  public static NodeList find(Graph graph) {
    NodeList result = new NodeList();
    Set done = new HashSet();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Recursion goes one frame per node along the longest out-edge path.
      finish(c.node(), done, result);
    }
    return result;
  }

  private static void finish(Node v, Set done, NodeList result) {
    // add is false for a node already entered, so each node is appended once, after everything it
    // reaches.
    if (done.add(v)) {
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        finish(e.target(), done, result);
      }
      result.add(v);
    }
  }
}
