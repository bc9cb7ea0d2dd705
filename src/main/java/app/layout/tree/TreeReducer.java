package app.layout.tree;

import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;
import app.util.EdgeCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * Reduces a graph to its core by hiding the trees that hang off it.
 */
class TreeReducer {
  /**
   * Hides, through hider, nodes of degree at most one with their edge until none is left (a tree keeps
   * one node). If sizes is given, it receives for each remaining node that lost a hanging tree the
   * number of nodes hidden below it (an Integer); other nodes get no entry.
   */
  static void reduce(Graph graph, EdgeCollector hider, NodeMap sizes) {
    // The number of nodes hidden below each node so far.
    Map hung = new HashMap();
    NodeList queue = new NodeList();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (c.node().degree() <= 1) {
        queue.add(c.node());
      }
    }
    // Stops at one node left, so a tree keeps one node instead of vanishing.
    while (!queue.isEmpty() && graph.nodeCount() > 1) {
      Node v = queue.popNode();
      // A node can be queued twice or already be hidden; such entries are skipped.
      if (!graph.containsNode(v) || v.degree() > 1) {
        continue;
      }
      // The node itself plus everything hidden below it earlier.
      int count = 1 + intOf(hung.remove(v));
      Node w = null;
      // With degree at most 1 the loop visits at most one edge; an isolated node leaves w null.
      for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
        w = ec.edge().opposite(v);
      }
      hider.hideNode(v);
      if (w != null) {
        // Example: leaves a and b hidden under w give w 2; if w is hidden under u next, u gets 3.
        hung.put(w, new Integer(intOf(hung.get(w)) + count));
        if (w.degree() == 1) {
          queue.add(w);
        }
      }
    }
    if (sizes != null) {
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        // Hidden nodes are not listed by the cursor, so only remaining nodes get entries.
        if (hung.containsKey(c.node())) {
          sizes.set(c.node(), hung.get(c.node()));
        }
      }
    }
  }

  private static int intOf(Object o) {
    return o == null ? 0 : ((Integer) o).intValue();
  }
}
