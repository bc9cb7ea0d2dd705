/*
 * Checks LeftRightPlacer by running it inside TreeLayouter on small trees of 30 by 30 nodes, then
 * reading back node boxes and edge bends. The first test uses the default alternation: children go
 * left and right of the root's vertical spine in turn, and the last child is centred below
 * everything else. The second turns alternation off and lets a node map under LEFT_RIGHT_KEY send
 * every child to the left. The third runs four configurations and checks that each edge to a side
 * child has exactly one bend, on the spine. The first and third tests also check that no two node
 * boxes overlap.
 */
package app.layout.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PointSequence;
import org.junit.Test;

public class LeftRightPlacerTest {

    /**
     * Every node is 30 by 30, so a bound such as getX(n) + 30 is the right edge of that node.
     */
    private static Node node(Graph g) {
        Node n = g.createNode();
        g.setSize(n, 30, 30);
        return n;
    }

    /**
     * Compares each unordered pair once, using strict comparisons, so boxes that only share an
     * edge do not count as overlapping. For example, p at x 0 and q at x 30, both 30 wide, give 30
     * < 30, which is false, so the assertion passes.
     */
    private static void assertNoOverlaps(Graph g) {
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                NodeBox p = g.getNodeBox(nodes[i]);
                NodeBox q = g.getNodeBox(nodes[j]);
                assertFalse(p.x < q.x + q.width && q.x < p.x + p.width
                        && p.y < q.y + q.height && q.y < p.y + p.height);
            }
        }
    }

    @Test
    public void childrenAlternateAroundTheSpineAndTheLastIsCentredBelow() {
        Graph g = new Graph();
        Node root = node(g);
        Node a = node(g);
        Node b = node(g);
        Node c = node(g);
        Node d = node(g);
        g.createEdge(root, a);
        g.createEdge(root, b);
        g.createEdge(root, c);
        g.createEdge(root, d);
        Node a1 = node(g);
        g.createEdge(a, a1);
        Node b1 = node(g);
        Node b2 = node(g);
        g.createEdge(b, b1);
        g.createEdge(b, b2);
        // The root is centred at (100, 100) before the layout runs, and the checks below expect
        // the layout to leave it there.
        g.setCenter(root, 100, 100);

        TreeLayouter layouter = new TreeLayouter();
        layouter.setPlacer(new LeftRightPlacer());
        layouter.doLayout(g);

        Node[] all = {root, a, b, c, d, a1, b1, b2};
        assertEquals(100, g.getCenterX(root), 1e-9);
        assertEquals(100, g.getCenterY(root), 1e-9);
        // a and c (with a's child) lie left of the spine, b and its children right of it
        assertTrue(g.getX(a) + 30 <= 80 && g.getX(a1) + 30 <= 80 && g.getX(c) + 30 <= 80);
        assertTrue(g.getX(b) >= 120 && g.getX(b1) >= 120 && g.getX(b2) >= 120);
        // c is checked against a1, not a, so a's whole subtree has to come before c on the left
        // side.
        assertTrue(g.getY(c) > g.getY(a1));
        // the last child sits centred below the root, below everything else
        assertEquals(100, g.getCenterX(d), 1e-9);
        // The loop starts at 1, which skips the root. d's top has to lie below the bottom of every
        // other node (its y plus 30), not merely below its top.
        for (int i = 1; i < all.length; i++) {
            if (all[i] != d) {
                assertTrue(g.getY(d) > g.getY(all[i]) + 30);
            }
        }
        assertNoOverlaps(g);
    }

    @Test
    public void theSideProviderOverridesTheAlternation() {
        Graph g = new Graph();
        Node root = node(g);
        Node[] kids = new Node[3];
        NodeMap left = g.createNodeMap();
        for (int i = 0; i < kids.length; i++) {
            kids[i] = node(g);
            g.createEdge(root, kids[i]);
            left.set(kids[i], true);
        }
        // The provider marks all three children as left, so the placer has no choice of side to
        // make.
        g.addDataProvider(LeftRightPlacer.LEFT_RIGHT_KEY, left);
        g.setCenter(root, 0, 0);
        LeftRightPlacer placer = new LeftRightPlacer();
        // With alternation off, only the provider decides the side of each child.
        placer.setAlternating(false);
        placer.setSpacing(10);
        TreeLayouter layouter = new TreeLayouter();
        layouter.setPlacer(placer);
        layouter.doLayout(g);

        // all three hang left of the spine, right-aligned 10 left of it, one below the other,
        // the first 10 below the root
        for (int i = 0; i < kids.length; i++) {
            // The spine is at x 0 and the right edges sit 10 left of it, at -10. A node 30 wide
            // therefore starts at -10 - 30 = -40.
            assertEquals(-40, g.getX(kids[i]), 1e-9);
            // The root, centred at 0 and 30 high, ends at y 15, and the spacing puts the first
            // child at 15 + 10 = 25. Each later child starts 30 + 10 = 40 lower, giving 25, 65 and
            // 105.
            assertEquals(25 + 40 * i, g.getY(kids[i]), 1e-9);
        }
    }

    @Test
    public void edgesToSideChildrenRunDownTheSpineAndTurnIntoTheFacingSide() {
        // alternating, alternating off, upstream, side provider
        for (int run = 0; run < 4; run++) {
            Graph g = new Graph();
            Node root = node(g);
            Node[] kids = new Node[4];
            for (int i = 0; i < kids.length; i++) {
                kids[i] = node(g);
                g.createEdge(root, kids[i]);
            }
            // kids[0] gets two children, so at least one side child has a subtree of its own.
            g.createEdge(kids[0], node(g));
            g.createEdge(kids[0], node(g));
            LayoutConfig config = run == 2 ? LayoutConfig.UPSTREAM : LayoutConfig.DEFAULT;
            TreeLayouter layouter = new TreeLayouter(config, config);
            ((LeftRightPlacer) layouter.getPlacer()).setAlternating(run != 1);
            if (run == 3) {
                NodeMap left = g.createNodeMap();
                left.set(kids[1], true);
                g.addDataProvider(LeftRightPlacer.LEFT_RIGHT_KEY, left);
            }
            layouter.doLayout(g);

            // one bend, on the spine (the parent's centre x) at the child's centre y; none to a
            // centred child
            for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                PointSequence bends = g.getBends(e);
                // A child counts as centred when its centre x matches the parent's within 1e-9.
                // Such an edge runs straight down and must have no bends.
                boolean centred = Math.abs(g.getCenterX(e.target()) - g.getCenterX(e.source())) < 1e-9;
                assertEquals(centred ? 0 : 1, bends.size());
                if (!centred) {
                    // The single bend sits at the parent's centre x, which is the spine, and at
                    // the child's centre y, so the edge turns sideways at the child's height.
                    assertEquals(g.getCenterX(e.source()), bends.getPoint(0).x, 1e-9);
                    assertEquals(g.getCenterY(e.target()), bends.getPoint(0).y, 1e-9);
                }
            }
            assertNoOverlaps(g);
        }
    }
}
