package app.algo;

import app.graph.BoolDataProvider;
import app.graph.Graph;

/**
 * The cancellation state of a layout run, found from the graph: a layout is cancelled when the
 * graph provider under CANCEL_KEY answers true for the graph.
 */
public class LayoutContext {
    public static final Object CANCEL_KEY = "app.algo.LayoutContext.CANCEL_KEY";

    private final Graph graph;

    private LayoutContext(Graph graph) {
        this.graph = graph;
    }

    public static LayoutContext of(Graph graph) {
        return new LayoutContext(graph);
    }

    public boolean isCancelled() {
        BoolDataProvider dp = graph.getDataProvider(CANCEL_KEY);
        return dp != null && dp.getBool(graph);
    }
}
