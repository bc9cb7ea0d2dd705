package app.layout.orthogonal;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.NodeMap;
import app.layout.Graph;

/**
 * The selection of GroupNodeRouter's batch runs: the edges in the saved scope that touch a group
 * node and whose two ends are marked, which are the edges of the batch under way.
 */
class PostRouteRestorer extends PreRouteMarker {
  private final BoolDataProvider groups;

  PostRouteRestorer(GroupNodeRouter owner, byte mode, BoolDataProvider edges, BoolDataProvider nodes, NodeMap helpers,
      BoolDataProvider groups) {
    super(owner, mode, edges, nodes, helpers);
    this.groups = groups;
  }

  public Object get(Object o) {
    Edge e = (Edge) o;
    Graph graph = (Graph) e.source().getGraph();
    // Same scope test as the first run, but group ends come from the given provider, helper ends
    // are not excluded, and both ends must be marked in the graph.
    return Boolean.valueOf(inScope(mode, edges, nodes, e) && (groups.getBool(e.source()) || groups.getBool(e.target()))
        && graph.isMarked(e.source()) && graph.isMarked(e.target()));
  }
}
