package app.layout.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.NodeBox;
import org.junit.Test;

public class HVTreeLayouterTest {

    /**
     * Every node is created with an explicit size, because the expected coordinates below depend
     * on these widths and heights.
     */
    private static Node node(Graph g, double w, double h) {
        Node n = g.createNode();
        g.setSize(n, w, h);
        return n;
    }

    @Test
    public void stacksOrSpreadsChildrenWithOneBendPerEdgeAndNoOverlaps() {
        Graph g = new Graph();
        Node root = node(g, 60, 20);
        Node a = node(g, 30, 30);
        Node b = node(g, 30, 30);
        Node c = node(g, 30, 30);
        Node d = node(g, 20, 20);
        Node e = node(g, 20, 20);
        g.createEdge(root, a);
        g.createEdge(root, b);
        g.createEdge(root, c);
        g.createEdge(a, d);
        g.createEdge(a, e);
        // Only a is marked (vertical); the other nodes have no value and count as horizontal.
        NodeMap orientation = g.createNodeMap();
        orientation.set(a, HVTreeLayouter.VERTICAL_SUBTREE_VALUE);
        g.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, orientation);

        new HVTreeLayouter().doLayout(g);

        // root (horizontal): children stacked below one another, right of and below the root.
        // With x and y swapped, a would be at (30, 70).
        assertEquals(new Point(70, 30), g.getLocation(a));
        // b starts at y 100. a's subtree reaches y 90 (d and e at 70, height 20), and a gap of 10
        // follows. c's 140 is b's 100 plus its height 30 plus 10.
        assertEquals(new Point(70, 100), g.getLocation(b));
        assertEquals(new Point(70, 140), g.getLocation(c));
        // a (vertical): children side by side in one row below and right of a.
        assertEquals(new Point(110, 70), g.getLocation(d));
        // e's x 140 is d's 110, plus d's width 20, plus a gap of 10.
        assertEquals(new Point(140, 70), g.getLocation(e));

        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                NodeBox p = g.getNodeBox(nodes[i]);
                NodeBox q = g.getNodeBox(nodes[j]);
                // The comparisons are strict, so boxes that only touch on an edge are not counted
                // as overlapping.
                assertFalse(p.x < q.x + q.width && q.x < p.x + p.width
                        && p.y < q.y + q.height && q.y < p.y + p.height);
            }
        }
        assertEquals(5, g.edgeCount());
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            assertEquals(1, g.getBends(edge).size());
            Point s = g.getSourcePoint(edge);
            Point bend = g.getBends(edge).getPoint(0);
            Point t = g.getTargetPoint(edge);
            // With exactly one bend, one segment must be vertical and the other horizontal, in
            // either order, which makes an L-shaped orthogonal route.
            assertTrue((s.x == bend.x && bend.y == t.y) || (s.y == bend.y && bend.x == t.x));
        }
    }
}
