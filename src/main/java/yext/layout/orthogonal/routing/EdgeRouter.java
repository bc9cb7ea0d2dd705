package yext.layout.orthogonal.routing;

import app.graph.BoolDataProvider;
import app.layout.Graph;

/** Routes edges orthogonally between their ports. */
public interface EdgeRouter {
    /** Routes the edges that scope marks (all edges if scope is null), keeping spacing between parallel segments. */
    void routeEdges(Graph graph, BoolDataProvider scope, double spacing);
}
