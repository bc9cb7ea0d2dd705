/*
 * Runs ParallelEdgesLayout on a small table graph and reads back edge end points. The tests cover
 * how copies of a master edge are offset, which edges count as parallel under the direction and
 * selection options, how ends are joined, and the checking of option values. Each test starts from
 * three 60-wide squares with two a -> b edges, one b -> a edge and one a -> c edge.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.geom.Point;
import app.layout.ParallelEdgeRouter;
import app.options.OptionHandler;
import app.table.GraphTable;
import app.table.GraphView;
import org.junit.Before;
import org.junit.Test;

/** Parallel edges become copies of their master, offset by the line distance. */
public class ParallelEdgesLayoutTest {
    private GraphTable g;
    private Node a;
    private Node b;
    private Edge e1;
    private Edge e2;
    private Edge back;
    private Edge other;
    private ParallelEdgesLayout module;

    @Before
    public void setUp() {
        g = new GraphTable();
        a = node(0, 0, 60);
        // Location is the top-left corner, so a and b have centres at y 30 and the straight a -> b
        // line runs at y 30; b's centre x is 230.
        b = node(200, 0, 60);
        Node c = node(0, 200, 60);
        e1 = g.createEdge(a, b);
        e2 = g.createEdge(a, b);
        back = g.createEdge(b, a);
        other = g.createEdge(a, c);
        module = new ParallelEdgesLayout();
    }

    private Node node(double x, double y, double size) {
        Node v = g.createNode();
        g.setSize(v, size, size);
        g.setLocation(v, x, y);
        return v;
    }

    private void assertPath(Edge e, double y1, double y2) {
        assertEquals(0, g.getPointList(e).size());
        assertEquals(y1, g.getSourcePoint(e).y, 1e-9);
        assertEquals(y2, g.getTargetPoint(e).y, 1e-9);
    }

    @Test
    public void parallelEdgesRunAsOffsetCopiesOfTheMaster() {
        module.getOptionHandler().set("LINE_DISTANCE", new Integer(12));
        module.start(g);
        assertPath(e1, 30, 30);
        // With distance 12 the first copy lies 12 below the master, so e2 is at 30 + 12 = 42, and
        // copies get no bends.
        assertPath(e2, 42, 42);
        // the edge in the other direction is parallel too, on the other side of the master
        assertPath(back, 18, 18);
        assertEquals(230, g.getSourcePoint(back).x, 1e-9);
        assertPath(other, 30, 230);
        // a -> c has no parallel edge, so it keeps its straight line from a's centre (30, 30) to
        // c's centre at y 230.
        assertEquals(30, g.getSourcePoint(other).x, 1e-9);
    }

    @Test
    public void withEdgeDirectionTheReversedEdgeIsNotParallel() {
        module.getOptionHandler().set("CONSIDER_EDGE_DIRECTION", Boolean.TRUE);
        module.start(g);
        // At the default distance 10 only e1 and e2 are parallel, so e2 sits at 40 and back stays
        // on its own centre line.
        assertPath(e2, 40, 40);
        assertPath(back, 30, 30);
    }

    @Test
    public void selectionScopesUseTheSelectionAndRestoreTheCallersProviders() {
        DataMap affected = new DataMap();
        DataMap masters = new DataMap();
        // Marks e2 as a master in a provider the caller owns; the run must leave both caller
        // providers in place afterwards.
        masters.setBool(e2, true);
        g.addDataProvider(ParallelEdgeRouter.AFFECTED_EDGES_KEY, affected);
        g.addDataProvider(ParallelEdgeRouter.MASTER_EDGES_KEY, masters);
        g.setSelected(e2, true);
        g.setSelected(back, true);
        OptionHandler op = module.getOptionHandler();
        op.set("SCOPE", "SELECTED_EDGES");
        op.set("USE_SELECTED_EDGES_AS_MASTER", Boolean.TRUE);
        module.start(g);
        // e2 is the selected master, back the one selected edge routed, e1 is left alone
        assertPath(e2, 30, 30);
        assertPath(back, 40, 40);
        assertPath(e1, 30, 30);
        assertSame(affected, g.getDataProvider(ParallelEdgeRouter.AFFECTED_EDGES_KEY));
        assertSame(masters, g.getDataProvider(ParallelEdgeRouter.MASTER_EDGES_KEY));
    }

    @Test
    public void atSelectedNodesScopeRemovesItsFilterWhenTheGraphHadNone() {
        g.setSelected(b, true);
        module.getOptionHandler().set("SCOPE", "AT_SELECTED_NODES");
        module.start(g);
        // Selecting b puts the a-b bundle in scope, and e2 still lands at the default offset 40.
        assertPath(e2, 40, 40);
        assertTrue(g.getDataProvider(ParallelEdgeRouter.AFFECTED_EDGES_KEY) == null);
    }

    @Test
    public void adaptiveLineDistanceFitsTheCopiesIntoTheSmallerNode() {
        Node s = node(0, 400, 30);
        Node t = node(300, 400, 30);
        Edge m = g.createEdge(s, t);
        Edge[] copies = {g.createEdge(s, t), g.createEdge(s, t), g.createEdge(s, t)};
        module.getOptionHandler().set("LINE_DISTANCE", new Integer(20));
        module.start(g);
        // two copies per side: 30 / 5 = 6 apart
        assertEquals(415, g.getSourcePoint(m).y, 1e-9);
        // Copies alternate sides of the master at 415: +6, then -6, then +12.
        assertEquals(421, g.getSourcePoint(copies[0]).y, 1e-9);
        assertEquals(409, g.getSourcePoint(copies[1]).y, 1e-9);
        assertEquals(427, g.getSourcePoint(copies[2]).y, 1e-9);
    }

    @Test
    public void joinedEndsStartAtTheMastersEndPoints() {
        OptionHandler op = module.getOptionHandler();
        // JOIN_DISTANCE stays disabled until JOINS_ENDS is set.
        assertFalse(op.getItem("JOIN_DISTANCE").isEnabled());
        op.set("JOINS_ENDS", Boolean.TRUE);
        assertTrue(op.getItem("JOIN_DISTANCE").isEnabled());
        op.set("JOIN_DISTANCE", new Integer(15));
        module.start(g);
        assertEquals(new Point(30, 30), g.getSourcePoint(e2));
        assertEquals(new Point(230, 30), g.getTargetPoint(e2));
        // The bends sit 15 in from each joined end, at 30 + 15 = 45 and 230 - 15 = 215, on the
        // offset line y 40.
        assertEquals(new Point(45, 40), g.getPointList(e2).get(0));
        assertEquals(new Point(215, 40), g.getPointList(e2).get(1));
    }

    @Test
    public void optionValuesOutsideTheirRangeOrChoicesAreRejected() {
        OptionHandler op = module.getOptionHandler();
        try {
            // 51 is out of range for the line distance and SOME_EDGES is not a scope choice; each
            // rejected set throws IllegalArgumentException.
            op.set("LINE_DISTANCE", new Integer(51));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            op.set("SCOPE", "SOME_EDGES");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A rejected value leaves the option at its default of 10.
        assertEquals(10, op.getInt("LINE_DISTANCE"));
    }

    @Test
    public void theViewIsRefreshedAfterTheRun() {
        GraphView view = new GraphView(g);
        module.start(g);
        assertNotNull(g.getEdgeRealizer(e2).getPath());
        // The edge realizer's path is rebuilt after the run and ends on e2's offset line at y 40.
        assertEquals(40, g.getEdgeRealizer(e2).getPath().getCurrentPoint().getY(), 1e-6);
        assertSame(g, view.getGraph());
    }
}
