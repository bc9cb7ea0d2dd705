package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * Lays out the selected edges as straight lines between the node centres.
 */
public class SelectionAwareStage implements LayoutContext {
  /** The edges to lay out; none when null. */
  public BoolDataProvider selection;

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    // Without a selection no edge is touched, not even cleared.
    if (selection == null) {
      return;
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (accepts(graph, ec.edge())) {
        graph.clearBends(ec.edge());
        // Both ends at the node centres and no bends give a straight line from centre to centre.
        graph.setSourcePointRel(ec.edge(), app.geom.Point.ORIGIN);
        graph.setTargetPointRel(ec.edge(), app.geom.Point.ORIGIN);
      }
    }
  }

  /** Whether the stage lays out the edge: here every selected edge. */
  protected boolean accepts(Graph graph, Edge e) {
    // doLayout calls this only once selection is known to be non-null; subclasses may narrow the
    // choice.
    return selection.getBool(e);
  }
}
