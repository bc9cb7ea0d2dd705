package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * Structural tests on graphs.
 */
public class GraphChecker {
  private GraphChecker() {
  }

  /** True if the (visible part of the) graph has no directed cycle; a self-loop is a cycle. */
  public static boolean isAcyclic(Graph graph) {
    Map indeg = new HashMap();
    // Each node is pushed at most once, when its count reaches zero, so nodeCount slots suffice.
    Node[] stack = new Node[graph.nodeCount()];
    int top = 0;
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      int d = c.node().inDegree();
      indeg.put(c.node(), new Integer(d));
      if (d == 0) stack[top++] = c.node();
    }
    int seen = 0;
    while (top > 0) {
      Node v = stack[--top];
      seen++;
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        int d = ((Integer) indeg.get(e.target())).intValue() - 1;
        indeg.put(e.target(), new Integer(d));
        if (d == 0) stack[top++] = e.target();
      }
    }
    // Nodes on or behind a cycle never reach zero, so fewer are counted. A self-loop counts in its
    // node's in-degree.
    return seen == graph.nodeCount();
  }
}
