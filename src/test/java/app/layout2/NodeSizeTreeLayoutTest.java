/*
 * Checks NodeSizeTreeLayout.layoutLevels, which groups nodes into levels by their horizontal
 * extents and returns the level count. Each extent is widened by the spacing on both sides. Edges
 * that point back to a lower level are listed but keep their direction.
 */
package app.layout2;

import static org.junit.Assert.assertEquals;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import org.junit.Test;

public class NodeSizeTreeLayoutTest {

    /**
     * Every node is 20 by 20 at y 0, so only x and width decide how extents meet.
     */
    private static Node node(Graph g, double x, double w) {
        Node n = g.createNode();
        g.setSize(n, w, 20);
        g.setLocation(n, x, 0);
        return n;
    }

    @Test
    public void nodesWhosePaddedExtentsOverlapShareALayer() {
        Graph g = new Graph();
        // a covers 0..20 and b covers 10..30, so they overlap and share level 0.
        Node a = node(g, 0, 20);
        Node b = node(g, 10, 20);
        Node c = node(g, 100, 20);
        // 128..148 does not touch c's 100..120, but with spacing 5 the extents 95..125 and 123..153 do.
        Node d = node(g, 128, 20);
        // e covers 200..220, which is far from every other node, so it takes level 2 alone.
        Node e = node(g, 200, 20);
        // d ends up on level 1 and a on level 0, so d->a points back.
        Edge back = g.createEdge(d, a);
        g.createEdge(a, c);
        NodeSizeTreeLayout layout = new NodeSizeTreeLayout();
        layout.setSpacing(5);
        NodeMap levels = g.createNodeMap();
        EdgeList backEdges = new EdgeList();

        // Three levels result: {a, b}, {c, d} and {e}.
        assertEquals(3, layout.layoutLevels(g, levels, backEdges));
        assertEquals(0, levels.getInt(a));
        assertEquals(0, levels.getInt(b));
        assertEquals(1, levels.getInt(c));
        assertEquals(1, levels.getInt(d));
        assertEquals(2, levels.getInt(e));
        assertEquals(1, backEdges.size());
        assertEquals(back, backEdges.first());
        // listed only: the edge keeps its direction
        assertEquals(d, back.source());
    }

    @Test
    public void withoutSpacingTheNearNodesOpenTheirOwnLayers() {
        Graph g = new Graph();
        Node c = node(g, 100, 20);
        Node d = node(g, 128, 20);
        NodeMap levels = g.createNodeMap();
        // With default settings, c (100..120) and d (128..148) do not share a level. They land on
        // adjacent levels.
        assertEquals(2, new NodeSizeTreeLayout().layoutLevels(g, levels, new EdgeList()));
        assertEquals(1, levels.getInt(d) - levels.getInt(c));
    }
}
