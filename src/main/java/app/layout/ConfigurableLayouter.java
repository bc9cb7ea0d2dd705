package app.layout;

import app.graph.BoolDataProvider;
import app.layout.grouping.GroupingKeys;
import app.util.DataProviders;

/**
 * A layouter made of configurable stages that run in this order: the primary stage places the
 * nodes, the grid stage snaps them, the edge stage routes the edges and the placement finishes the
 * drawing. A stage that is not set is skipped.
 * <p>
 * The placement gets the edges selected under LayoutContext.SELECTED_EDGES and the groups under
 * GroupingKeys.groupKey; a missing provider answers false for every element.
 */
public class ConfigurableLayouter implements LayoutContext {
    private LayoutContext primaryStage;
    private LayoutContext gridStage;
    private LayoutContext edgeStage;
    private Placement placement;

    public void setPrimaryStage(LayoutContext primaryStage) {
        this.primaryStage = primaryStage;
    }

    public LayoutContext getGridStage() {
        return gridStage;
    }

    public void setGridStage(LayoutContext gridStage) {
        this.gridStage = gridStage;
    }

    public LayoutContext getEdgeStage() {
        return edgeStage;
    }

    public void setEdgeStage(LayoutContext edgeStage) {
        this.edgeStage = edgeStage;
    }

    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    public boolean canLayout(Graph graph) {
        // Only the primary stage is asked; without one every graph is accepted, and the other
        // stages are never consulted.
        return primaryStage == null || primaryStage.canLayout(graph);
    }

    public void doLayout(Graph graph) {
        // The order matters: snapping, routing and placement each work on the node places the
        // stages before them left.
        if (primaryStage != null) primaryStage.doLayout(graph);
        if (gridStage != null) gridStage.doLayout(graph);
        if (edgeStage != null) edgeStage.doLayout(graph);
        if (placement != null) {
            // Missing providers become a constant false, so the placement never gets null and then
            // sees no selected edges and no groups.
            placement.applyLayout(graph, orFalse(graph.getDataProvider(LayoutContext.SELECTED_EDGES)),
                    orFalse(graph.getDataProvider(GroupingKeys.groupKey)));
        }
    }

    private static BoolDataProvider orFalse(BoolDataProvider dp) {
        return dp != null ? dp : DataProviders.constant(Boolean.FALSE);
    }
}
