package yext.layout.orthogonal.routing;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.layout.Graph;
import app.layout.orthogonal.OrthogonalEdgeRouter;
import yext.layout.orthogonal.core.RouterStage;

/**
 * The routing stage of compact mode: the orthogonal edge router of the build with a clearance limit
 * around the nodes and a step between parallel segments. Afterwards the bend map holds the bends of
 * every edge.
 */
public class CompactRouter extends RouterStage {
    private EdgeMap bendMap;
    private int limit = 10;
    private int step = 10;

    public void setBendMap(EdgeMap bendMap) {
        this.bendMap = bendMap;
    }

    /** The clearance kept between a route and the node boxes it passes, where there is room. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The least distance between parallel segments of different edges. */
    public void setStep(int step) {
        this.step = step;
    }

    public void route(Graph graph, PlacementSettings settings) {
        // Inactive settings route nothing and leave the bend map untouched.
        if (!settings.isActive()) {
            return;
        }
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setMode((byte) 0);
        router.setLimit(limit);
        router.setSpacing(step);
        router.doLayout(graph);
        if (bendMap != null) {
            Edge[] edges = graph.getEdgeArray();
            for (int i = 0; i < edges.length; i++) {
                // Overwrites the count for every edge; a straight edge gets 0.
                bendMap.set(edges[i], graph.getBends(edges[i]).size());
            }
        }
    }
}
