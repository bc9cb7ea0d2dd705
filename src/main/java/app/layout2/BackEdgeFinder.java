package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;

/**
 * Finds the edges that point against a layering.
 */
class BackEdgeFinder {
  /** The edges whose source lies in a higher layer than their target. */
  static EdgeList find(Graph graph, BoolDataProvider levels) {
    EdgeList result = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // Edges inside one layer are not returned; only those whose source has the strictly higher
      // level.
      if (levels.getInt(ec.edge().source()) > levels.getInt(ec.edge().target())) {
        result.add(ec.edge());
      }
    }
    return result;
  }
}
