package app.layout.layered;

import app.algo.WeightedLayering;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.Layerer;
import app.layout.edges.NodeOrderer;
import app.layout.edges.NodeSequence;
import app.layout2.Layered;
import java.util.HashMap;
import java.util.Map;

/**
 * Removes cycles by reversing the back edges of a depth-first search and puts the nodes into
 * layers with the least total edge length.
 */
public class BasicLayerer implements Layerer, Layered {
  public void layer(Graph g, NodeSequence layers, ConstraintProvider cp) {
    new NodeOrderer(this).placeNodes(g, layers, cp);
  }

  /** Reverses (and lists) the back edges, then writes layers 0..n-1 and returns n. */
  public int assignLayers(Graph g, NodeMap layers, EdgeList reversed) {
    Map state = new HashMap();
    Integer active = new Integer(1);
    Integer finished = new Integer(2);
    EdgeList back = new EdgeList();
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      if (state.containsKey(c.node())) continue;
      java.util.ArrayList nodes = new java.util.ArrayList();
      java.util.ArrayList next = new java.util.ArrayList();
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
    for (EdgeCursor ec = back.edges(); ec.ok(); ec.next()) {
      g.reverseEdge(ec.edge());
      reversed.add(ec.edge());
    }
    EdgeMap weight = g.createEdgeMap();
    EdgeMap length = g.createEdgeMap();
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      weight.setInt(ec.edge(), 1);
      length.setInt(ec.edge(), ec.edge().isSelfLoop() ? 0 : 1);
    }
    WeightedLayering.assignLayers(g, layers, weight, length);
    int count = 0;
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      count = Math.max(count, layers.getInt(c.node()) + 1);
    }
    return count;
  }
}
