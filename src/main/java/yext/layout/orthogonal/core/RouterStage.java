package yext.layout.orthogonal.core;

import app.layout.Graph;
import yext.layout.orthogonal.routing.PlacementSettings;

/** The routing stage of the orthogonal core: gives every edge an axis-parallel path between its ports. */
public abstract class RouterStage {
    /**
     * Runs after the edge placer has set the ports and before the bend check.
     */
    public abstract void route(Graph graph, PlacementSettings settings);
}
