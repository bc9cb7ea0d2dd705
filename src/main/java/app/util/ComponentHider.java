package app.util;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Graph;
import app.graph.NodeList;

/**
 * Shows one component of a graph at a time, the components given by a node provider of ids.
 */
public class ComponentHider {
  private final Graph graph;
  private final BoolDataProvider ids;
  private final EdgeCollector hider;

  public ComponentHider(Graph graph, BoolDataProvider ids) {
    this.graph = graph;
    this.ids = ids;
    this.hider = new EdgeCollector(graph);
  }

  /** Hides every node whose id differs from the given one; the nodes hidden before come back first. */
  public void show(Object id) {
    // Nodes hidden by the last call come back first, so every node is tested again.
    hider.unhideAll();
    NodeList other = new NodeList();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // id must not be null. A node whose provider value is null or different is hidden.
      if (!id.equals(ids.get(c.node()))) {
        other.add(c.node());
      }
    }
    hider.hide(other);
  }

  /** Shows all nodes again. */
  public void restore() {
    hider.unhideAll();
  }

  /** The name callers of a component view use for {@link #show}. */
  public void select(Object id) {
    // Same as show.
    show(id);
  }

  /** The name callers of a component view use for {@link #restore}. */
  public void dispose() {
    // Same as restore.
    restore();
  }
}
