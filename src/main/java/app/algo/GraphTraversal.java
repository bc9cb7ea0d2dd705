package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

/**
 * Breadth-first traversal along out-edges that calls visit for each node with its depth.
 */
public abstract class GraphTraversal {
  public GraphTraversal() {
  }

  /** Visits every node once: from each node without incoming edges (or the first unvisited one). */
  public void traverse(Graph graph) {
    Set seen = new HashSet();
    // Pass 0 starts only at nodes without in-edges. Pass 1 picks up nodes still unreached, such as
    // nodes on cycles.
    for (int pass = 0; pass < 2; pass++) {
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        if (!seen.contains(c.node()) && (pass == 1 || c.node().inDegree() == 0)) {
          seen.add(c.node());
          NodeList level = new NodeList(c.node());
          for (int depth = 0; !level.isEmpty(); depth++) {
            NodeList next = new NodeList();
            for (Cursor lc = level.nodes(); lc.ok(); lc.next()) {
              visit(lc.node(), depth);
              for (Edge e = lc.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
                // seen is shared across starts, so each node is visited once, at its depth from
                // the start that reached it first.
                if (seen.add(e.target())) {
                  next.add(e.target());
                }
              }
            }
            level = next;
          }
        }
      }
    }
  }

  protected abstract void visit(Node node, int depth);
}
