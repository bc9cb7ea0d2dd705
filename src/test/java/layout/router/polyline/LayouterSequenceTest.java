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
        assertTrue(path.size() >= 4);
        assertRoutedAround(path, a, c, blocker);
    }

    @Test
    public void scopeSelectedEdgesKeepsTheOtherEdgesPaths() {
        build();
        Edge routed = graph.createEdge(a, c);
        Edge kept = graph.createEdge(c, a);
        graph.addPoint(kept, new Point(115, 200));
        DataMap selected = new DataMap();
        selected.setBool(routed, true);
        graph.addDataProvider(LayoutContext.SELECTED_EDGES, selected);
        LayouterSequence router = new LayouterSequence();
        router.setScope((byte) 2);

        router.doLayout(graph);

        assertEquals(java.util.Arrays.asList(new Point[] {new Point(215, 15), new Point(115, 200), new Point(15, 15)}),
            graph.bendsOf(kept));
        assertRoutedAround(graph.bendsOf(routed), a, c, blocker);
    }

    @Test
    public void targetGroupedEdgesAreRoutedFromSourceToTargetAndTheDescriptorsComeBack() {
        build();
        Node d = graph.createNode();
        graph.setLocation(d, 0, 150);
        Edge e1 = graph.createEdge(a, c);
        Edge e2 = graph.createEdge(d, c);
        DataMap groups = new DataMap();
        groups.set(e1, "g");
        groups.set(e2, "g");
        graph.addDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY, groups);
        DataMap descriptors = new DataMap();
        String key = "my.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
        graph.addDataProvider(key, descriptors);

        new LayouterSequence().doLayout(graph);

        assertRoutedAround(graph.bendsOf(e1), a, c, blocker);
        List p2 = graph.bendsOf(e2);
        assertTrue(inside((Point) p2.get(0), d));
        assertTrue(inside((Point) p2.get(p2.size() - 1), c));
        assertOrthogonal(p2);
        assertTrue(graph.getDataProvider(key) == descriptors);
        assertTrue(graph.getDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY) == groups);
        assertTrue(graph.getDataProvider(LayouterSequence.GROUP_KEY) == null);
    }

    @Test
    public void polylineRoutingCutsTheCornersIntoDiagonals() {
        build();
        Edge e = graph.createEdge(a, c);
        LayouterSequence router = new LayouterSequence();
        router.setPolylineRoutingEnabled(true);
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
        assertTrue(diagonals >= 2);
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
        return p.x >= b.x && p.x <= b.x + b.width && p.y >= b.y && p.y <= b.y + b.height;
    }

    // Whether the segment meets the inside of the box (sampled finely).
    private static boolean crosses(Point p, Point q, NodeBox b) {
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
