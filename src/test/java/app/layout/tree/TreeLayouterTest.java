/*
 * Checks TreeLayouter's orientation and its refusal of inputs that are not trees. UPSTREAM must
 * place both children wholly above the root. A node with two parents makes canLayout false and
 * makes doLayout throw IllegalArgumentException. An isolated node next to a two-node cycle also
 * makes canLayout false.
 */
package app.layout.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.graph.Node;
import app.layout.Graph;
import org.junit.Test;

public class TreeLayouterTest {

    private static Node node(Graph g) {
        Node n = g.createNode();
        g.setSize(n, 30, 30);
        return n;
    }

    @Test
    public void upstreamPutsTheChildrenAboveTheRoot() {
        Graph g = new Graph();
        Node root = node(g);
        Node a = node(g);
        Node b = node(g);
        g.createEdge(root, a);
        g.createEdge(root, b);
        g.setCenter(root, 0, 0);

        new TreeLayouter(LayoutConfig.UPSTREAM).doLayout(g);

        // Each child's bottom (y + 30) must lie strictly above the root's top.
        assertTrue(g.getY(a) + 30 < g.getY(root));
        assertTrue(g.getY(b) + 30 < g.getY(root));
    }

    @Test
    public void aNodeWithTwoParentsIsRefused() {
        Graph g = new Graph();
        Node r = node(g);
        Node a = node(g);
        Node b = node(g);
        g.createEdge(r, a);
        g.createEdge(r, b);
        // This edge gives b a second parent, a, in addition to r.
        g.createEdge(a, b);
        TreeLayouter layouter = new TreeLayouter();
        assertFalse(layouter.canLayout(g));
        try {
            layouter.doLayout(g);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aCycleWithoutRootIsRefused() {
        Graph g = new Graph();
        // The isolated node is not stored. It only makes the graph a node plus a cycle with no
        // root.
        node(g);
        Node a = node(g);
        Node b = node(g);
        g.createEdge(a, b);
        g.createEdge(b, a);
        assertFalse(new TreeLayouter().canLayout(g));
    }
}
