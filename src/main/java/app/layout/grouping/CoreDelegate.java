package app.layout.grouping;

import app.graph.Cursor;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.util.EdgeCollector;

/**
 * Runs a core layouter group-aware: on a graph with groups, the group nodes are hidden while the
 * core places the other nodes, then every group node is fitted around its children (inner groups
 * first) by the bounds calculator.
 */
public class CoreDelegate {
    private LayoutContext core;
    private BoundsCalculator calculator = new DefaultBoundsCalculator();

    public void doLayout(Graph graph) {
        // With no core there is nothing to place, so the graph stays unchanged.
        if (core == null) return;
        // Flat graphs skip the hiding and fitting.
        if (!LayoutSnapshot.hasGroups(graph)) {
            core.doLayout(graph);
            return;
        }
        // Taken before hiding, so its node list still holds the group nodes.
        LayoutSnapshot snapshot = new LayoutSnapshot(graph);
        EdgeCollector hider = new EdgeCollector(graph);
        for (Cursor c = snapshot.getNodes().cursor(); c.ok(); c.next()) {
            // Group nodes are hidden, so the core places only the other nodes.
            if (snapshot.isGroupNode(c.node())) hider.hideNode(c.node());
        }
        try {
            core.doLayout(graph);
        } finally {
            // In finally, so the group nodes come back even when the core throws.
            hider.unhideAll();
        }
        // Fitting runs after unhiding because it needs the group nodes in the graph.
        GroupLayouter fitter = new GroupLayouter(null);
        // The fitter uses this calculator, so setBoundsCalculator decides the group boxes.
        fitter.setBoundsCalculator(calculator);
        fitter.doLayout(graph);
        snapshot.dispose();
    }

    public BoundsCalculator getBoundsCalculator() { return calculator; }

    public void setBoundsCalculator(BoundsCalculator calculator) { this.calculator = calculator; }

    public LayoutContext getCoreLayouter() { return core; }

    public void setCoreLayouter(LayoutContext core) { this.core = core; }
}
