/*
 * Checks BfsLayerer.computeLayers, which returns the number of layers, writes each node's layer
 * into the given map, and both lists and reverses in the graph every edge that points back to a
 * lower layer. Layering starts from the nodes flagged in the CORE_NODES provider. Without that
 * provider, each component starts from its sources.
 */
package app.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import org.junit.Test;

public class BfsLayererTest {

    @Test
    public void layersBreadthFirstFromTheCoreNodesAndReversesBackEdges() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        Node d = g.createNode();
        Edge ab = g.createEdge(a, b);
        Edge bc = g.createEdge(b, c);
        Edge ca = g.createEdge(c, a);
        Edge dc = g.createEdge(d, c);
        NodeMap core = g.createNodeMap();
        // b is the only core node, so it alone takes layer 0. a and c are one edge away from b in
        // either direction and take layer 1, and d, reached through c, takes layer 2.
        core.setBool(b, true);
        g.addDataProvider(BfsLayerer.CORE_NODES, core);
        NodeMap layers = g.createNodeMap();
        EdgeList reversed = new EdgeList();

        // Layers 0, 1 and 2 give a count of 3.
        assertEquals(3, new BfsLayerer().computeLayers(g, layers, reversed));
        assertEquals(0, layers.getInt(b));
        assertEquals(1, layers.getInt(a));
        assertEquals(1, layers.getInt(c));
        assertEquals(2, layers.getInt(d));
        // a->b and d->c point back: both are listed and reversed; c->a stays inside layer 1.
        assertEquals(2, reversed.size());
        // ab and dc now start at b and c, which shows they were reversed. ca and bc keep their
        // sources because they do not point back.
        assertSame(b, ab.source());
        assertSame(c, dc.source());
        assertSame(c, ca.source());
        assertSame(b, bc.source());
    }

    @Test
    public void withoutCoreNodesEachComponentStartsAtItsSources() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node x = g.createNode();
        Node y = g.createNode();
        g.createEdge(a, b);
        g.createEdge(x, y);
        // y->x closes a two-node cycle, so that component has no source.
        g.createEdge(y, x);
        NodeMap layers = g.createNodeMap();
        // The a-b component and the x-y cycle each start at layer 0, so two layers are enough.
        assertEquals(2, new BfsLayerer().computeLayers(g, layers, new EdgeList()));
        assertEquals(0, layers.getInt(a));
        assertEquals(1, layers.getInt(b));
        // the cycle has no source, so its first node starts it
        assertEquals(0, layers.getInt(x));
        assertEquals(1, layers.getInt(y));
    }
}
