package app.util;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;

/** Searches in a graph. */
public final class GraphSearch {
  private GraphSearch() {
  }

  /** The node with the most out-edges (the first such node), null for an empty graph. */
  public static Node findSplitNode(Graph graph) {
    Node best = null;
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Strict > keeps the first node on ties. The first node is taken even when its out-degree is
      // 0.
      if (best == null || c.node().outDegree() > best.outDegree()) {
        best = c.node();
      }
    }
    return best;
  }
}
