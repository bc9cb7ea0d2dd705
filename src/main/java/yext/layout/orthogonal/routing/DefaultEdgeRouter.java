/*
 * Runs one orthogonal router pass over the whole graph, or, when a scope provider is given,
 * registers it under SCOPE_KEY for that pass only and detaches it afterwards, even if the pass
 * throws.
 */
package yext.layout.orthogonal.routing;

import app.graph.BoolDataProvider;
import app.layout.Graph;
import app.layout.orthogonal.OrthogonalEdgeRouter;

/** Routes with the orthogonal edge router of the build, keeping the ports the edges have. */
public class DefaultEdgeRouter implements EdgeRouter {
    private static final Object SCOPE_KEY = "yext.layout.orthogonal.routing.DefaultEdgeRouter.SCOPE_KEY";

    public void routeEdges(Graph graph, BoolDataProvider scope, double spacing) {
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setSpacing(spacing);
        // The limit is the spacing truncated to an int but at least 1: spacing 0.4 gives 1, 25.7
        // gives 25.
        router.setLimit((int) Math.max(1, spacing));
        if (scope == null) {
            router.setMode((byte) 0);
            router.doLayout(graph);
            return;
        }
        router.setMode((byte) 2);
        router.setValue(SCOPE_KEY);
        graph.setDataProvider(SCOPE_KEY, scope);
        try {
            router.doLayout(graph);
        } finally {
            graph.removeDataProvider(SCOPE_KEY);
        }
    }
}
