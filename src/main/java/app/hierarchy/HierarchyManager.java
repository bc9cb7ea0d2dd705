package app.hierarchy;

import app.graph.Graph;
import app.layout.grouping.LayoutSnapshot;

/**
 * The group hierarchy of a graph, as a snapshot that is taken again on reset.
 */
public class HierarchyManager {
    private final Graph graph;
    private LayoutSnapshot snapshot;

    private HierarchyManager(Graph graph) {
        this.graph = graph;
    }

    public static HierarchyManager forGraph(Graph graph) {
        return new HierarchyManager(graph);
    }

    /** Releases the snapshot taken before and takes a new one of the graph as it is now. */
    public void reset() {
        // The old snapshot is released before it is replaced, so a second reset does not leave the
        // first one held.
        if (snapshot != null) {
            snapshot.release();
        }
        // A graph without a layout gets no snapshot; the field stays null until a later reset sees
        // a layout graph.
        snapshot = graph instanceof app.layout.Graph ? new LayoutSnapshot((app.layout.Graph) graph) : null;
    }
}
