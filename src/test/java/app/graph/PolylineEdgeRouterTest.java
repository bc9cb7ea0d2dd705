/*
 * Exercises PolylineEdgeRouter on a table graph. An edge whose straight line passes through a
 * third node must be rerouted around it. The selected-edges scope must limit routing to the edges
 * the SELECTED_EDGES provider marks and leave the graph's providers as it found them. applyOptions
 * must copy option values into a router's settings.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.LabelBox;
import app.geom.RouteLine;
import app.layout.LayoutContext;
import app.layout.orthogonal.LabelPlacer;
import app.option.OptionSet;
import app.table.GraphTable;
import layout.router.polyline.LayouterSequence;
import org.junit.Before;
import org.junit.Test;

/** Edges are routed around the nodes, in the scope the options give. */
public class PolylineEdgeRouterTest {
    private GraphTable g;
    private PolylineEdgeRouter module;

    @Before
    public void setUp() {
        g = new GraphTable();
        module = new PolylineEdgeRouter();
    }

    private Node node(double x, double y, double w, double h) {
        Node v = g.createNode();
        g.setSize(v, w, h);
        g.setLocation(v, x, y);
        return v;
    }

    /**
     * An edge crosses a node when some segment of its route has more than 1e-6 of its length
     * inside the node box; a segment that only touches the border does not count.
     */
    private boolean crosses(Edge e, Node v) {
        RouteLine line = g.getRoute(e);
        for (int i = 0; i < line.segmentCount(); i++) {
            if (LabelPlacer.lengthInside(new LabelBox(g.getNodeBox(v)), line.getSegment(i)) > 1e-6) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEdgeThroughAThirdNodeIsRoutedAroundIt() {
        Node a = node(0, 0, 30, 30);
        Node b = node(200, 0, 30, 30);
        // c spans y -10 to 40, so the straight line between the centres at y 15 passes through it.
        Node c = node(100, -10, 30, 50);
        Edge e = g.createEdge(a, b);
        assertTrue(crosses(e, c));
        module.start(g);
        assertTrue(!crosses(e, c));
        // Avoiding c takes at least one bend, so the point list is no longer empty.
        assertTrue(g.getPointList(e).size() > 0);
    }

    @Test
    public void withSelectedEdgesOnlyTheSelectedEdgeIsRoutedAndTheHookIsRemoved() {
        Node a = node(0, 0, 30, 30);
        Node b = node(200, 0, 30, 30);
        Node c = node(100, -10, 30, 50);
        Node a2 = node(0, 200, 30, 30);
        Node b2 = node(200, 200, 30, 30);
        Node c2 = node(100, 190, 30, 50);
        Edge routed = g.createEdge(a, b);
        Edge kept = g.createEdge(a2, b2);
        g.setSelected(routed, true);
        module.getOptionSet().set("SCOPE", "SCOPE_SELECTED_EDGES");
        module.start(g);
        assertTrue(!crosses(routed, c));
        assertTrue(crosses(kept, c2));
        // The unselected edge keeps its straight line, with no bends, through c2.
        assertEquals(0, g.getPointList(kept).size());
        // No SELECTED_EDGES provider is left on the graph after the run.
        assertNull(g.getDataProvider(LayoutContext.SELECTED_EDGES));
    }

    @Test
    public void aProviderTheGraphAlreadyHasIsUsedAndKept() {
        Node a = node(0, 0, 30, 30);
        Node b = node(200, 0, 30, 30);
        Node c = node(100, -10, 30, 50);
        Edge e = g.createEdge(a, b);
        g.setSelected(e, true);
        DataMap none = new DataMap();
        g.addDataProvider(LayoutContext.SELECTED_EDGES, none);
        module.getOptionSet().set("SCOPE", "SCOPE_SELECTED_EDGES");
        module.start(g);
        // The graph's own provider marks no edge, so even the selected edge is not rerouted and
        // still crosses c.
        assertTrue(crosses(e, c));
        assertSame(none, g.getDataProvider(LayoutContext.SELECTED_EDGES));
    }

    @Test
    public void optionsAreCopiedIntoTheRouter() {
        OptionSet op = module.getOptionSet();
        op.set("MONOTONIC_RESTRICTION", "MONOTONIC_VERTICAL");
        op.set("OPTIMIZATION_STRATEGY", "STRATEGY_MINIMIZE_BENDS");
        op.set("MAXIMAL_DURATION", new Integer(30));
        op.set("GRID_ENABLED", Boolean.TRUE);
        LayouterSequence router = new LayouterSequence();
        module.applyOptions(router, op);
        assertEquals(1, router.getRoutingSettings().getMonotonicRestriction());
        // Minimizing bends sets the crossing cost to 0 and the bend cost to 3.
        assertEquals(0, router.getRoutingSettings().getPenaltySettings().getCrossingCost(), 0);
        assertEquals(3, router.getRoutingSettings().getPenaltySettings().getBendCost(), 0);
        // The duration option is given in seconds and the router holds milliseconds: 30 becomes
        // 30000.
        assertEquals(30000, router.getMaximumDuration());
        // Turning the grid on gives it a spacing of 10.
        assertEquals(10, router.getGrid().getSpacing(), 0);
    }
}
