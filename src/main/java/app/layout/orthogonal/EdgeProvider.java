package app.layout.orthogonal;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.NodeMap;

/**
 * The selection of PortGridLayouter's child run: the edges the saved scope selects, except the
 * links between the grid's static helper nodes.
 */
class EdgeProvider extends PreRouteMarker {
  EdgeProvider(PortGridLayouter owner, byte mode, BoolDataProvider edges, BoolDataProvider nodes, NodeMap helpers) {
    // No owner is passed on.
    super(null, mode, edges, nodes, helpers);
  }

  public Object get(Object o) {
    Edge e = (Edge) o;
    // Dropped only when both ends are helpers; an edge from a helper to an ordinary node stays if
    // it is in scope.
    return Boolean.valueOf(inScope(mode, edges, nodes, e) && !(helpers.getBool(e.source()) && helpers.getBool(e.target())));
  }
}
