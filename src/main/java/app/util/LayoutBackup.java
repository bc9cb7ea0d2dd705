package app.util;

import app.graph.EdgeList;
import app.graph.Graph;

/**
 * Temporary state around a node-only step: apply() hides the graph's edges, restore() brings them
 * back. Node positions are not touched, so what the step does to them stays.
 */
public class LayoutBackup {
    private final Graph graph;
    private EdgeList hidden;

    public LayoutBackup(Graph graph) {
        this.graph = graph;
    }

    public void apply() {
        // A second apply before restore does nothing, so the first snapshot is kept.
        if (hidden != null) return;
        // This list is the only record of which edges to unhide.
        hidden = new EdgeList(graph.edges());
        for (int i = 0; i < hidden.size(); i++) graph.hideEdge((app.graph.Edge) hidden.get(i));
    }

    public void restore() {
        if (hidden == null) return;
        // Unhides in reverse hiding order.
        for (int i = hidden.size() - 1; i >= 0; i--) graph.unhideEdge((app.graph.Edge) hidden.get(i));
        hidden = null;
    }
}
