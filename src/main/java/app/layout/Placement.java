package app.layout;

import app.graph.BoolDataProvider;

/**
 * The last step of a configurable layouter: it runs on the laid-out graph with a selection and a
 * group provider.
 */
public interface Placement {
    /**
     * This runs only after layout, so it sees the final node positions.
     */
    void applyLayout(Graph graph, BoolDataProvider selection, BoolDataProvider groups);
}
