package app.layout.tree;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;

/**
 * The root and leaves of a directed tree: the root is the node without incoming edges, a leaf a node
 * without outgoing edges.
 */
public class RootFinder {
  private Node root;

  public RootFinder(Graph graph) {
    // The loop stops at the first node with in-degree 0, so with several such nodes the first in
    // node order wins.
    for (Cursor nc = graph.nodes(); nc.ok() && root == null; nc.next()) {
      if (nc.node().inDegree() == 0) {
        root = nc.node();
      }
    }
  }

  /** Returns the first node without incoming edges, or null if there is none. */
  public Node getRoot() {
    // A graph whose every node has an incoming edge leaves this null.
    return root;
  }

  public boolean isLeaf(Node node) {
    return node.outDegree() == 0;
  }
}
