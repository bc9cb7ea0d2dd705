package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

/**
 * Tests and normalisation of directed trees.
 */
public class TreeUtil {
  /** True if the graph is a tree whose edges all point away from its one root. */
  public static boolean isRootedTree(Graph graph) {
    // A tree on n nodes has exactly n - 1 edges. An empty graph is not a tree.
    if (graph.isEmpty() || graph.edgeCount() != graph.nodeCount() - 1) {
      return false;
    }
    Node root = null;
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      int in = c.node().inDegree();
      // Each node may have at most one in-edge, and only one node may have none.
      if (in > 1 || (in == 0 && root != null)) {
        return false;
      }
      if (in == 0) {
        root = c.node();
      }
    }
    // With n - 1 edges and a single root, reaching every node from the root rules out a cycle.
    return root != null && Traversal.reachable(graph, new NodeList(root), Integer.MAX_VALUE).size()
        == graph.nodeCount();
  }

  /** The node without incoming edges of a rooted tree; null if there is none. */
  public static Node getRoot(Graph graph) {
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (c.node().inDegree() == 0) {
        return c.node();
      }
    }
    return null;
  }

  /**
   * Directs every edge away from the root (RootFinder.findRoot) along a breadth-first search that
   * ignores edge directions; returns the reversed edges.
   */
  public static EdgeList normalize(Graph graph) {
    EdgeList reversed = new EdgeList();
    Node root = RootFinder.findRoot(graph);
    if (root == null) {
      return reversed;
    }
    Set seen = new HashSet();
    Set done = new HashSet();
    NodeList queue = new NodeList(root);
    seen.add(root);
    while (!queue.isEmpty()) {
      Node n = queue.popNode();
      // Copied to an array so that reversing edges below does not disturb the walk over n's edges.
      Edge[] edges = new EdgeList(n.edges()).toArray();
      for (int i = 0; i < edges.length; i++) {
        Edge e = edges[i];
        // Each edge is handled once, from the end reached first.
        if (!done.add(e)) {
          continue;
        }
        Node other = e.opposite(n);
        // Only edges to new nodes are turned. Edges to nodes already seen keep their direction.
        if (seen.add(other)) {
          queue.add(other);
          // A tree edge pointing into n is reversed so that it points away from the root.
          if (e.target() == n) {
            graph.reverseEdge(e);
            reversed.add(e);
          }
        }
      }
    }
    return reversed;
  }
}
