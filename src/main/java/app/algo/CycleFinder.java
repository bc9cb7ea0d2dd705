package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the edges that lie on cycles.
 */
public class CycleFinder {
  private CycleFinder() {
  }

  /**
   * Returns the edges that lie on a directed cycle (both ends in one strongly connected component,
   * self-loops included). Only directed cycles are searched.
   * @throws IllegalArgumentException if directed is false.
   */
  public static EdgeList findCycleEdges(Graph graph, boolean directed) {
    if (!directed) throw new IllegalArgumentException("only directed cycles");
    // Kosaraju: finishing order on the graph, then components on the reversed graph
    List order = new ArrayList();
    Map done = new HashMap();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (done.containsKey(c.node())) continue;
      // Iterative depth-first search, so deep graphs do not overflow the call stack. nodes is the
      // current path, and edges[i] is the next out-edge to try from nodes[i].
      List nodes = new ArrayList();
      List edges = new ArrayList();
      nodes.add(c.node());
      edges.add(c.node().firstOutEdge());
      done.put(c.node(), Boolean.TRUE);
      while (!nodes.isEmpty()) {
        int last = nodes.size() - 1;
        Edge e = (Edge) edges.get(last);
        // null means every out-edge of the top node has been tried. The node then finishes and is
        // appended to order.
        if (e == null) {
          order.add(nodes.remove(last));
          edges.remove(last);
          continue;
        }
        // The slot is advanced before descending, so this edge is not tried again when control
        // returns.
        edges.set(last, e.nextOutEdge());
        if (!done.containsKey(e.target())) {
          done.put(e.target(), Boolean.TRUE);
          nodes.add(e.target());
          edges.add(e.target().firstOutEdge());
        }
      }
    }
    Map comp = new HashMap();
    int count = 0;
    // Roots are taken by falling finish time. The search over in-edges then stays inside one
    // strongly connected component.
    for (int i = order.size() - 1; i >= 0; i--) {
      Node root = (Node) order.get(i);
      if (comp.containsKey(root)) continue;
      Integer id = new Integer(count++);
      List stack = new ArrayList();
      stack.add(root);
      comp.put(root, id);
      while (!stack.isEmpty()) {
        Node v = (Node) stack.remove(stack.size() - 1);
        for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
          if (!comp.containsKey(e.source())) {
            comp.put(e.source(), id);
            stack.add(e.source());
          }
        }
      }
    }
    EdgeList result = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // Both passes cover every node, so both lookups find an id. Self-loops have equal ids and
      // are included.
      if (comp.get(e.source()).equals(comp.get(e.target()))) result.add(e);
    }
    return result;
  }

  /**
   * Returns the back edges of a depth-first search over the out-edges (self-loops left out):
   * reversing them makes the graph acyclic.
   */
  public static EdgeList findBackEdges(Graph graph) {
    Map state = new HashMap();
    // active marks nodes on the current path and finished marks those that are done. A node absent
    // from state is unvisited.
    Object active = Boolean.TRUE;
    Object finished = Boolean.FALSE;
    EdgeList back = new EdgeList();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      if (state.containsKey(c.node())) continue;
      List nodes = new ArrayList();
      List next = new ArrayList();
      nodes.add(c.node());
      next.add(c.node().firstOutEdge());
      state.put(c.node(), active);
      while (!nodes.isEmpty()) {
        int last = nodes.size() - 1;
        Edge e = (Edge) next.get(last);
        if (e == null) {
          state.put(nodes.remove(last), finished);
          next.remove(last);
          continue;
        }
        next.set(last, e.nextOutEdge());
        Object s = state.get(e.target());
        if (s == null) {
          state.put(e.target(), active);
          nodes.add(e.target());
          next.add(e.target().firstOutEdge());
        } else if (s == active && !e.isSelfLoop()) {
          back.add(e);
        }
      }
    }
    return back;
  }
}
