package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

/**
 * Directed traversals.
 */
public class Traversal {
  /** The edges that end in a leaf: a target without outgoing edges and with this one in-edge. */
  public static EdgeList leaves(Graph graph) {
    EdgeList result = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Node t = ec.edge().target();
      // A self-loop's target has an out-edge, so such an edge never counts.
      if (t.outDegree() == 0 && t.inDegree() == 1) {
        result.add(ec.edge());
      }
    }
    return result;
  }

  /**
   * The nodes reachable from the start nodes along out-edges in at most maxDepth steps, the start
   * nodes included, in breadth-first order.
   */
  public static NodeList reachable(Graph graph, NodeList start, int maxDepth) {
    NodeList result = new NodeList();
    Set seen = new HashSet();
    NodeList level = new NodeList();
    for (Cursor c = start.nodes(); c.ok(); c.next()) {
      if (seen.add(c.node())) {
        level.add(c.node());
        result.add(c.node());
      }
    }
    // maxDepth 0 returns only the distinct start nodes. Integer.MAX_VALUE runs until no new node
    // appears.
    for (int depth = 0; depth < maxDepth && !level.isEmpty(); depth++) {
      NodeList next = new NodeList();
      for (Cursor c = level.nodes(); c.ok(); c.next()) {
        for (Edge e = c.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
          // seen already holds the start nodes, so no node is added twice.
          if (seen.add(e.target())) {
            next.add(e.target());
            result.add(e.target());
          }
        }
      }
      level = next;
    }
    return result;
  }

  /** The nodes connected to start, edge directions ignored, in breadth-first order. */
  public static NodeList reachableUndirected(Graph graph, Node start) {
    NodeList result = new NodeList(start);
    Set seen = new HashSet();
    seen.add(start);
    // result also serves as the queue: cells appended during the walk are reached through next().
    for (app.graph.ListCell cell = result.firstCell(); cell != null; cell = cell.next()) {
      Node n = (Node) cell.getInfo();
      for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
        // Edges are followed from both ends, so directions do not matter.
        Node o = ec.edge().opposite(n);
        if (seen.add(o)) {
          result.add(o);
        }
      }
    }
    return result;
  }
}
