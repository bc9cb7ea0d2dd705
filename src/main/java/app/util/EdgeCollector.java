package app.util;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Hides nodes and edges of a graph and remembers them, so that they can be restored later, the
 * last hidden first. Reusable after unhideAll.
 */
public class EdgeCollector {
  private final Graph graph;
  /** Hidden nodes and edges in hiding order; the edges of a node come before the node. */
  private final ArrayList hidden = new ArrayList();

  public EdgeCollector(Graph graph) {
    this.graph = graph;
  }

  /** Hides a visible edge. */
  public void collect(Edge e) {
    // Only edges this call actually hides are recorded, so the restore methods only unhide what
    // was hidden here.
    if (graph.containsEdge(e)) {
      graph.hideEdge(e);
      hidden.add(e);
    }
  }

  public void add(Edge e) {
    collect(e);
  }

  public void hideEdge(Edge e) {
    collect(e);
  }

  public void hide(Edge e) {
    collect(e);
  }

  public void removeEdge(Edge e) {
    collect(e);
  }

  /** Hides a visible node together with its visible edges. */
  public void add(Node v) {
    if (!graph.containsNode(v)) {
      return;
    }
    // Each edge is hidden and recorded before its node. Undoing from the end of the list then
    // shows the node before its edges.
    for (EdgeCursor ec = new EdgeList(v.edges()).edges(); ec.ok(); ec.next()) {
      collect(ec.edge());
    }
    graph.hideNode(v);
    hidden.add(v);
  }

  public void collect(Node v) {
    add(v);
  }

  public void hideNode(Node v) {
    add(v);
  }

  public void removeNode(Node v) {
    add(v);
  }

  public void collect(NodeList nodes) {
    for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
      add(c.node());
    }
  }

  public void hideNodes(NodeList nodes) {
    collect(nodes);
  }

  public void hide(NodeList nodes) {
    collect(nodes);
  }

  public void hide(EdgeList edges) {
    for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
      collect(ec.edge());
    }
  }

  public void hideEdges(EdgeList edges) {
    hide(edges);
  }

  /** Unhides an edge hidden here and forgets it. */
  public void release(Edge e) {
    // An edge not recorded here is left alone. An edge whose end node is still hidden stays
    // recorded, so a later call can restore it.
    int i = hidden.indexOf(e);
    if (i >= 0 && restore(e)) {
      hidden.remove(i);
    }
  }

  public void remove(Edge e) {
    release(e);
  }

  public void unhide(Edge e) {
    release(e);
  }

  public void unhide(EdgeList edges) {
    for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
      release(ec.edge());
    }
  }

  /** Unhides the given nodes hidden here; with withEdges also their hidden edges to visible nodes. */
  public void unhideNodes(NodeList nodes, boolean withEdges) {
    Set shown = new HashSet();
    for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
      Node v = c.node();
      // Nodes not hidden here are skipped. A node shown elsewhere in the meantime is only dropped
      // from the record.
      if (hidden.remove(v)) {
        if (!graph.containsNode(v)) {
          graph.unhideNode(v);
        }
        shown.add(v);
      }
    }
    if (withEdges) {
      // Walks backwards so that removing index i does not shift entries still to visit. Only edges
      // touching a node shown by this call are tried, and restore still needs both ends visible.
      for (int i = hidden.size() - 1; i >= 0; i--) {
        Object o = hidden.get(i);
        if (o instanceof Edge) {
          Edge e = (Edge) o;
          if ((shown.contains(e.source()) || shown.contains(e.target())) && restore(e)) {
            hidden.remove(i);
          }
        }
      }
    }
  }

  /** Unhides every hidden edge whose end nodes are visible; the nodes stay hidden. */
  public void unhideEdges() {
    // Backwards for the same reason: removals must not shift unvisited entries.
    for (int i = hidden.size() - 1; i >= 0; i--) {
      Object o = hidden.get(i);
      if (o instanceof Edge && restore((Edge) o)) {
        hidden.remove(i);
      }
    }
  }

  /** Restores everything hidden here, the last hidden first, and forgets it. */
  public void unhideAll() {
    // From the end, each node is shown before the edges hidden with it, so restore finds both ends
    // visible. An edge whose end is hidden by something else stays hidden, and the clear forgets
    // it.
    for (int i = hidden.size() - 1; i >= 0; i--) {
      Object o = hidden.get(i);
      if (o instanceof Node) {
        Node v = (Node) o;
        if (!graph.containsNode(v)) {
          graph.unhideNode(v);
        }
      } else {
        restore((Edge) o);
      }
    }
    hidden.clear();
  }

  /**
   * close, reset, flush, finish and restoreAll all do the same as unhideAll.
   */
  public void close() {
    unhideAll();
  }

  public void reset() {
    unhideAll();
  }

  public void flush() {
    unhideAll();
  }

  public void finish() {
    unhideAll();
  }

  public void restoreAll() {
    unhideAll();
  }

  /** The hidden nodes, in hiding order. */
  public NodeList hiddenNodes() {
    NodeList result = new NodeList();
    for (int i = 0; i < hidden.size(); i++) {
      if (hidden.get(i) instanceof Node) {
        result.add(hidden.get(i));
      }
    }
    return result;
  }

  /** A cursor over the hidden edges, in hiding order. */
  public EdgeCursor edges() {
    EdgeList result = new EdgeList();
    for (int i = 0; i < hidden.size(); i++) {
      if (hidden.get(i) instanceof Edge) {
        result.add(hidden.get(i));
      }
    }
    return result.edges();
  }

  /** Unhides e if both its end nodes are visible; true if e is visible afterwards. */
  private boolean restore(Edge e) {
    // An edge that is already visible counts as restored, so the caller drops its record.
    if (graph.containsEdge(e)) {
      return true;
    }
    if (!graph.containsNode(e.source()) || !graph.containsNode(e.target())) {
      return false;
    }
    graph.unhideEdge(e);
    return true;
  }
}
