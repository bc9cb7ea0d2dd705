package app.algo;

import app.graph.BoolDataProvider;
import app.graph.Graph;

public class Orientations {
    /** Graph key of a provider that answers false for an undirected graph. */
    public static final Object DIRECTED_KEY = "app.algo.Orientations.DIRECTED_KEY";

    private Orientations() {
    }

    /** Directed unless the provider under DIRECTED_KEY says otherwise. */
    public static boolean isDirected(Graph graph) {
        BoolDataProvider dp = graph.getDataProvider(DIRECTED_KEY);
        // No provider, or no value for this graph, means directed.
        return dp == null || dp.get(graph) == null || dp.getBool(graph);
    }
}
