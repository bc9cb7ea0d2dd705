package app.layout.layered;

import app.algo.CycleFinder;
import app.algo.WeightedLayering;
import app.graph.Cursor;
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

/**
 * Removes cycles by reversing the back edges of a depth-first search and puts the nodes into
 * layers with the least total edge length.
 */
public class BasicLayerer implements Layerer, Layered {
  public void layer(Graph g, NodeSequence layers, ConstraintProvider cp) {
    // NodeOrderer is given this layerer and does the placing.
    new NodeOrderer(this).placeNodes(g, layers, cp);
  }

  /** Reverses (and lists) the back edges, then writes layers 0..n-1 and returns n. */
  public int assignLayers(Graph g, NodeMap layers, EdgeList reversed) {
    // Back edges are found before any reversal, so the search sees the original directions.
    EdgeList back = CycleFinder.findBackEdges(g);
    for (EdgeCursor ec = back.edges(); ec.ok(); ec.next()) {
      // Reversed in the graph itself; the caller gets them in reversed so it can turn them back.
      g.reverseEdge(ec.edge());
      reversed.add(ec.edge());
    }
    EdgeMap weight = g.createEdgeMap();
    EdgeMap length = g.createEdgeMap();
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      weight.setInt(ec.edge(), 1);
      // A self-loop joins a node to itself, so it gets length 0; every other edge gets 1.
      length.setInt(ec.edge(), ec.edge().isSelfLoop() ? 0 : 1);
    }
    WeightedLayering.assignLayers(g, layers, weight, length);
    int count = 0;
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      // The count is the highest layer plus one; e.g. layers 0, 2 and 1 give 3. An empty graph
      // gives 0.
      count = Math.max(count, layers.getInt(c.node()) + 1);
    }
    return count;
  }
}
