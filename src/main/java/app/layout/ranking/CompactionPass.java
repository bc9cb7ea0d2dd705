package app.layout.ranking;

import app.algo.CycleFinder;
import app.algo.WeightedLayering;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Layers a graph so that its edges point downwards and the constraints of its
 * {@link ConstraintGraph} hold, with the least total weighted edge length.
 */
public class CompactionPass {
  /**
   * Shared by all passes and keyed by graph; every access locks it.
   */
  private static final Map GRAPHS = new HashMap();
  private boolean compactionEnabled;

  /** Creates the constraint graph for the given graph; {@link #assignLayers} reads it. */
  public static ConstraintGraph createConstraintGraph(Graph graph) {
    ConstraintGraph cg = new ConstraintGraph(new CompactionPass());
    synchronized (GRAPHS) {
      // A second call for the same graph replaces the earlier constraint graph.
      GRAPHS.put(graph, cg);
    }
    return cg;
  }

  void release(ConstraintGraph cg) {
    synchronized (GRAPHS) {
      // Removes one entry holding cg, whichever graph it was stored under.
      GRAPHS.values().remove(cg);
    }
  }

  /** With compaction the weighted constraints pull their nodes together; without, only bound. */
  public void setCompactionEnabled(boolean enabled) {
    compactionEnabled = enabled;
  }

  /**
   * Reverses (and lists) the back edges of graph, then writes a layer per node: every edge spans
   * at least one layer and every constraint holds.
   */
  public void assignLayers(Graph graph, NodeMap layers, EdgeList reversed) {
    EdgeList back = CycleFinder.findBackEdges(graph);
    for (EdgeCursor ec = back.edges(); ec.ok(); ec.next()) {
      // The input graph is changed: back edges stay reversed after the call and are listed for the
      // caller.
      graph.reverseEdge(ec.edge());
      reversed.add(ec.edge());
    }
    Graph aux = new Graph();
    Map copies = new HashMap();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      copies.put(c.node(), aux.createNode());
    }
    EdgeMap weight = aux.createEdgeMap();
    EdgeMap length = aux.createEdgeMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // A self-loop cannot span a layer, so it gets no aux edge.
      if (e.isSelfLoop()) continue;
      Edge a = aux.createEdge((Node) copies.get(e.source()), (Node) copies.get(e.target()));
      // Graph edges get weight 1 in the total length and keep their ends at least one layer apart.
      weight.setInt(a, 1);
      length.setInt(a, 1);
    }
    ConstraintGraph cg;
    synchronized (GRAPHS) {
      cg = (ConstraintGraph) GRAPHS.get(graph);
    }
    if (cg != null) {
      Node first = aux.createNode();
      Node last = aux.createNode();
      copies.put(ConstraintGraph.FIRST, first);
      copies.put(ConstraintGraph.LAST, last);
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        // FIRST and LAST are joined to every node with length 0. Together with pinToFirstLayer's
        // node-to-FIRST constraint of 0, the node lies neither later nor earlier than FIRST, so it
        // shares FIRST's layer.
        length.setInt(aux.createEdge(first, (Node) copies.get(c.node())), 0);
        length.setInt(aux.createEdge((Node) copies.get(c.node()), last), 0);
      }
      for (int i = 0; i < cg.constraints.size(); i++) {
        Object[] c = (Object[]) cg.constraints.get(i);
        Node from = (Node) copies.get(c[0]);
        Node to = (Node) copies.get(c[1]);
        // Constraints naming objects not in this graph are skipped.
        if (from == null || to == null) continue;
        Edge a = aux.createEdge(from, to);
        length.setInt(a, ((Integer) c[2]).intValue());
        // Without compaction, a constraint only bounds the distance and adds nothing to the
        // length.
        weight.setInt(a, compactionEnabled ? ((Integer) c[3]).intValue() : 0);
      }
    }
    NodeMap auxLayers = aux.createNodeMap();
    WeightedLayering.assignLayers(aux, auxLayers, weight, length);
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Every node gets a layer, self-loop nodes too.
      layers.setInt(c.node(), auxLayers.getInt(copies.get(c.node())));
    }
  }
}
