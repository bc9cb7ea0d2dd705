package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashSet;
import java.util.Set;

/**
 * Tests for directed trees.
 */
public class TreeUtils {
  private TreeUtils() {
  }

  /**
   * Returns true if the graph is a directed tree: it is not empty, one node has no incoming edge, every
   * other node has exactly one, and all nodes are reached from that root.
   */
  public static boolean isTree(Graph graph) {
    // A tree on n nodes has exactly n - 1 edges, so the count test rejects most graphs before any
    // scan.
    if (graph.nodeCount() == 0 || graph.edgeCount() != graph.nodeCount() - 1) {
      return false;
    }
    Node root = null;
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      int in = nc.node().inDegree();
      if (in == 0) {
        if (root != null) {
          return false;
        }
        root = nc.node();
      } else if (in != 1) {
        return false;
      }
    }
    if (root == null) {
      return false;
    }
    // With one root and in-degree 1 everywhere else, a graph can only fail by having a cycle cut
    // off from the root; its nodes are never reached, so the size test below catches it.
    Set reached = new HashSet();
    EdgeList stack = new EdgeList();
    reached.add(root);
    for (EdgeCursor ec = root.outEdges(); ec.ok(); ec.next()) {
      stack.add(ec.edge());
    }
    while (!stack.isEmpty()) {
      Node n = stack.removeFirst().target();
      // add is false for a node already seen, so each node's out-edges are pushed only once.
      if (reached.add(n)) {
        for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
          stack.add(ec.edge());
        }
      }
    }
    return reached.size() == graph.nodeCount();
  }

  /**
   * Returns the edges a directed tree on the same nodes does not need: every self-loop, and every
   * incoming edge of a node after its first one. A directed tree has none.
   */
  public static EdgeList removableEdges(Graph graph) {
    EdgeList result = new EdgeList();
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      boolean first = true;
      for (EdgeCursor ec = nc.node().inEdges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        // The self-loop test comes first, so a self-loop is returned even when it is the first
        // incoming edge, and the next edge then counts as the first.
        if (e.isSelfLoop() || !first) {
          result.add(e);
        } else {
          first = false;
        }
      }
    }
    return result;
  }
}
