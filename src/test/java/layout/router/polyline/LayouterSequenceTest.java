/*
 * Tests LayouterSequence as an orthogonal edge router on small graphs with known coordinates. Most
 * cases call build() for nodes a and c with a blocker between them, create edges, set options on a
 * router and run doLayout. Each edge's point list is then read back through bendsOf; its first and
 * last points must lie in the end nodes. The shared checks require axis-parallel segments that
 * never enter the blocker. Single tests add scope, target edge groups, polyline diagonals, a grid,
 * node and edge labels, minimal first and last segment lengths, and distance from node corners.
 */
package layout.router.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import java.util.List;
import org.junit.Test;

public class LayouterSequenceTest {

    private Graph graph;
    private Node a;
    private Node blocker;
    private Node c;

    // a at the left, c at the right, and blocker between them across the line of their centres
    private void build() {
        graph = new Graph();
        a = graph.createNode();
        blocker = graph.createNode();
        c = graph.createNode();
        graph.setLocation(a, 0, 0);
        graph.setLocation(c, 200, 0);
        graph.setLocation(blocker, 90, -20);
        graph.setSize(blocker, 50, 70);
    }

    @Test
    public void edgeGoesAroundTheNodeBetweenItsEndsWithAxisParallelSegments() {
        build();
        Edge e = graph.createEdge(a, c);

        new LayouterSequence().doLayout(graph);

        List path = graph.bendsOf(e);
        // The list holds the two end points plus at least two bends, as going around the blocker
        // with axis-parallel segments needs a detour.
        assertTrue(path.size() >= 4);
        assertRoutedAround(path, a, c, blocker);
    }

    @Test
    public void scopeSelectedEdgesKeepsTheOtherEdgesPaths() {
        build();
        Edge routed = graph.createEdge(a, c);
        Edge kept = graph.createEdge(c, a);
        // kept gets its own bend at (115, 200), which must still be there after the run.
        graph.addPoint(kept, new Point(115, 200));
        DataMap selected = new DataMap();
        selected.setBool(routed, true);
        graph.addDataProvider(LayoutContext.SELECTED_EDGES, selected);
        LayouterSequence router = new LayouterSequence();
        // With this scope value and the SELECTED_EDGES map marking only routed, the test expects
        // kept's points untouched and routed to go around the blocker.
        router.setScope((byte) 2);

        router.doLayout(graph);

        // kept runs from c to a, so its list starts at (215, 15) in c, passes its bend and ends at
        // (15, 15) in a.
        assertEquals(java.util.Arrays.asList(new Point[] {new Point(215, 15), new Point(115, 200), new Point(15, 15)}),
            graph.bendsOf(kept));
        assertRoutedAround(graph.bendsOf(routed), a, c, blocker);
    }

    @Test
    public void targetGroupedEdgesAreRoutedFromSourceToTargetAndTheProvidersComeBack() {
        build();
        Node d = graph.createNode();
        graph.setLocation(d, 0, 150);
        Edge e1 = graph.createEdge(a, c);
        Edge e2 = graph.createEdge(d, c);
        DataMap groups = new DataMap();
        groups.set(e1, "g");
        groups.set(e2, "g");
        // Both edges end at c and share group "g" under TARGET_GROUP_KEY.
        graph.addDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY, groups);

        new LayouterSequence().doLayout(graph);

        assertRoutedAround(graph.bendsOf(e1), a, c, blocker);
        List p2 = graph.bendsOf(e2);
        assertTrue(inside((Point) p2.get(0), d));
        assertTrue(inside((Point) p2.get(p2.size() - 1), c));
        assertOrthogonal(p2);
        // Identity checks: the caller's own map is registered again after the run, and nothing is
        // left under the router's GROUP_KEY.
        assertTrue(graph.getDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY) == groups);
        assertTrue(graph.getDataProvider(LayouterSequence.GROUP_KEY) == null);
    }

    @Test
    public void polylineRoutingCutsTheCornersIntoDiagonals() {
        build();
        Edge e = graph.createEdge(a, c);
        LayouterSequence router = new LayouterSequence();
        router.setPolylineRoutingEnabled(true);
        // Diagonal pieces must be at most 10 long; the loop below counts them and checks that no
        // segment passes through the blocker.
        router.setPreferredPolylineSegmentLength(10);

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        int diagonals = 0;
        for (int i = 1; i < path.size(); i++) {
            Point p = (Point) path.get(i - 1);
            Point q = (Point) path.get(i);
            if (Math.abs(p.x - q.x) > 1e-6 && Math.abs(p.y - q.y) > 1e-6) {
                diagonals++;
                assertTrue(p.distance(q) <= 10 + 1e-6);
            }
            assertFalse(crosses(p, q, graph.getNodeBox(blocker)));
        }
        // At least two diagonals, as the detour has more than one corner to cut.
        assertTrue(diagonals >= 2);
    }

    @Test
    public void innerSegmentsLieOnTheGrid() {
        build();
        Edge e = graph.createEdge(a, c);
        LayouterSequence router = new LayouterSequence();
        // Grid with origin (0, 0) and spacing 20.
        router.setGrid(new app.layout.router.polyline.Grid(0, 0, 20));

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        // Exactly start, two bends and end. Both inner bends share one y, and that y must be a
        // multiple of 20: -40 passes, while -30 leaves a remainder of 10.
        assertEquals(4, path.size());
        double y = ((Point) path.get(1)).y;
        assertEquals(y, ((Point) path.get(2)).y, 1e-9);
        assertEquals(0, Math.IEEEremainder(y, 20), 1e-9);
        assertRoutedAround(path, a, c, blocker);
    }

    @Test
    public void consideredNodeLabelsAreAvoided() {
        graph = new Graph();
        a = graph.createNode();
        c = graph.createNode();
        graph.setLocation(c, 200, 0);
        Edge e = graph.createEdge(a, c);
        // a 100x70 label right of a, over the line of the centres: (40, -20) to (140, 50)
        app.layout.LabelSource label = new app.layout.LabelSource();
        label.setLocation(new app.geom.LabelBox(0, 0, 100, 70, 0, -1));
        label.setPlacer(new app.layout.NodeOffsetModel());
        label.setData(new Point(40, 50));
        DataMap labels = new DataMap();
        labels.set(a, new app.layout.LabelSource[] {label});
        graph.addDataProvider(app.layout.LabelKeys.NODE_LABEL_LAYOUT_KEY, labels);
        LayouterSequence router = new LayouterSequence();

        router.doLayout(graph);
        // With labels not considered, the path is just its two end points, a straight segment
        // through the label.
        assertEquals(2, graph.bendsOf(e).size());

        router.setConsiderNodeLabels(true);
        // The same router runs again on the same graph with the flag set, replacing the straight
        // path.
        router.doLayout(graph);
        List path = graph.bendsOf(e);
        NodeBox box = new NodeBox(40, -20, 100, 70);
        for (int i = 1; i < path.size(); i++) {
            assertFalse(crosses((Point) path.get(i - 1), (Point) path.get(i), box));
        }
        assertOrthogonal(path);
    }

    @Test
    public void consideredEdgeLabelsOfOtherEdgesAreAvoidedThroughTheirOwnCosts() {
        graph = new Graph();
        a = graph.createNode();
        c = graph.createNode();
        Node top = graph.createNode();
        Node bottom = graph.createNode();
        graph.setLocation(c, 300, 0);
        graph.setLocation(top, 135, -200);
        graph.setLocation(bottom, 135, 200);
        Edge e = graph.createEdge(a, c);
        // fixed only carries the label. With e alone marked in SELECTED_EDGES under the scope set
        // below, e is the edge expected to be rerouted.
        Edge fixed = graph.createEdge(top, bottom);
        // an 80x60 label at the middle of the fixed vertical edge, centred at (150, 15)
        app.layout.EdgeLabelLayout label = new app.layout.EdgeLabelLayout(new app.geom.LabelBox(0, 0, 80, 60, 0, -1));
        label.setModel(new app.layout.SliderModel());
        label.setRouteData(new app.layout.SliderParameter(0.5));
        DataMap labels = new DataMap();
        labels.set(fixed, new app.layout.EdgeLabelLayout[] {label});
        graph.addDataProvider(app.layout.LabelKeys.EDGE_LABEL_LAYOUT_KEY, labels);
        DataMap selected = new DataMap();
        selected.setBool(e, true);
        graph.addDataProvider(LayoutContext.SELECTED_EDGES, selected);
        LayouterSequence router = new LayouterSequence();
        router.setScope((byte) 2);
        router.setConsiderEdgeLabels(true);
        // A crossing penalty of 0 makes crossing fixed cost nothing, so a detour is expected to
        // come from the label.
        router.getRoutingSettings().getPenaltySettings().setCrossingPenalty(0);

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        // The label's box runs from x 110 to 190 and y -15 to 45, around the centre (150, 15)
        // stated above.
        NodeBox box = new NodeBox(110, -15, 80, 60);
        for (int i = 1; i < path.size(); i++) {
            assertFalse(crosses((Point) path.get(i - 1), (Point) path.get(i), box));
        }
        // More than two points, so e bends instead of running as one straight segment.
        assertTrue(path.size() > 2);
    }

    // a left and c right of a blocker that reaches 5 below the line of the centres' tops, and a
    // lid 10 above a (with first) or above c: only a 5 wide corridor leads over the blocker.
    private Edge lidCase(boolean first) {
        graph = new Graph();
        a = graph.createNode();
        c = graph.createNode();
        blocker = graph.createNode();
        Node lid = graph.createNode();
        graph.setLocation(c, 200, 0);
        // The blocker covers y -5 to 50. The lid, 130 by 190, covers y -200 to -10 and either x
        // -50 to 80 or x 150 to 280.
        graph.setLocation(blocker, 90, -5);
        graph.setSize(blocker, 50, 55);
        graph.setLocation(lid, first ? -50 : 150, -200);
        graph.setSize(lid, 130, 190);
        return graph.createEdge(a, c);
    }

    @Test
    public void firstSegmentKeepsTheMinimalLength() {
        Edge e = lidCase(true);
        LayouterSequence router = new LayouterSequence();
        // A node-to-edge distance of 0 lets a route fit through the corridor only 5 wide.
        router.setMinimalNodeToEdgeDistance(0);
        router.getRoutingSettings().setMinimalFirstSegmentLength(20);

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        assertRoutedAround(path, a, c, blocker);
        Point p = (Point) path.get(0);
        Point q = (Point) path.get(1);
        // outside measures how far the first segment reaches beyond a's box, which must be at
        // least the requested 20.
        assertTrue(outside(p, q, graph.getNodeBox(a)) >= 20 - 1e-6);
    }

    @Test
    public void lastSegmentKeepsTheMinimalLength() {
        Edge e = lidCase(false);
        LayouterSequence router = new LayouterSequence();
        router.setMinimalNodeToEdgeDistance(0);
        router.getRoutingSettings().setMinimalLastSegmentLength(20);

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        assertRoutedAround(path, a, c, blocker);
        Point p = (Point) path.get(path.size() - 1);
        Point q = (Point) path.get(path.size() - 2);
        // Measured in the same way from c's box back towards the previous point.
        assertTrue(outside(p, q, graph.getNodeBox(c)) >= 20 - 1e-6);
    }

    @Test
    public void bendsKeepTheMinimalDistanceFromNodeCorners() {
        build();
        Node d = graph.createNode();
        // d's lower right corner (12, -26) lies next to the bend over a when corners do not count
        graph.setLocation(d, -40, -60);
        graph.setSize(d, 52, 34);
        Edge e = graph.createEdge(a, c);
        LayouterSequence router = new LayouterSequence();
        router.setMinimalNodeToEdgeDistance(0);
        // The corners of every node, d included, must stay at least 10 from each inner bend.
        router.getRoutingSettings().setMinimalNodeCornerDistance(10);

        router.doLayout(graph);

        List path = graph.bendsOf(e);
        assertRoutedAround(path, a, c, blocker);
        // Only inner bends count; the end points lie inside nodes and are skipped.
        for (int i = 1; i + 1 < path.size(); i++) {
            Point b = (Point) path.get(i);
            for (app.graph.Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
                NodeBox box = graph.getNodeBox(nc.node());
                double[] xs = {box.x, box.x + box.width};
                double[] ys = {box.y, box.y + box.height};
                // k covers all four corners: k / 2 picks the left or right x and k % 2 the top or
                // bottom y, so k = 3 gives the lower right corner.
                for (int k = 0; k < 4; k++) {
                    assertTrue(b.distance(new Point(xs[k / 2], ys[k % 2])) >= 10 - 1e-6);
                }
            }
        }
    }

    // The length of the part of the axis-parallel segment from p (inside the box) to q outside the box.
    private static double outside(Point p, Point q, NodeBox b) {
        // Checks q against the right, left, bottom and then top side of the box, in that order.
        // For a box from x 0 to 30, q.x = 50 gives 20.
        return q.x > b.x + b.width ? q.x - b.x - b.width : q.x < b.x ? b.x - q.x
            : q.y > b.y + b.height ? q.y - b.y - b.height : b.y - q.y;
    }

    private void assertRoutedAround(List path, Node from, Node to, Node obstacle) {
        assertTrue(inside((Point) path.get(0), from));
        assertTrue(inside((Point) path.get(path.size() - 1), to));
        assertOrthogonal(path);
        NodeBox box = graph.getNodeBox(obstacle);
        for (int i = 1; i < path.size(); i++) {
            assertFalse(crosses((Point) path.get(i - 1), (Point) path.get(i), box));
        }
    }

    private static void assertOrthogonal(List path) {
        for (int i = 1; i < path.size(); i++) {
            Point p = (Point) path.get(i - 1);
            Point q = (Point) path.get(i);
            assertTrue(Math.abs(p.x - q.x) < 1e-6 || Math.abs(p.y - q.y) < 1e-6);
        }
    }

    private boolean inside(Point p, Node n) {
        NodeBox b = graph.getNodeBox(n);
        // Points on the border count as inside.
        return p.x >= b.x && p.x <= b.x + b.width && p.y >= b.y && p.y <= b.y + b.height;
    }

    // Whether the segment meets the inside of the box (sampled finely).
    private static boolean crosses(Point p, Point q, NodeBox b) {
        // Takes 1001 evenly spaced samples from p to q inclusive. The comparisons are strict, so a
        // segment that only runs along or touches the border does not count.
        for (int k = 0; k <= 1000; k++) {
            double x = p.x + (q.x - p.x) * k / 1000;
            double y = p.y + (q.y - p.y) * k / 1000;
            if (x > b.x && x < b.x + b.width && y > b.y && y < b.y + b.height) {
                return true;
            }
        }
        return false;
    }
}
