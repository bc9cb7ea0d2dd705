package app.algo;

import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Graph;

public class LayoutUtils {
    private LayoutUtils() {
    }

    /** Marks the self-loops of the graph true and every other edge false. */
    public static void fillEdgeMap(Graph graph, EdgeMap map) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            // Every edge is written, so no earlier value in map survives.
            map.setBool(ec.edge(), ec.edge().isSelfLoop());
        }
    }
}
