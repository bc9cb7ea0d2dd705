package app.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.edges.GroupingSupport;
import app.util.DataProviders;
import org.junit.Test;

public class LayeredLayoutTest {

    /** Every layer 0..n-1 holds a node and every value lies in that range. */
    static void assertCompact(Graph g, NodeMap layers, int n) {
        boolean[] used = new boolean[n];
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            int l = layers.getInt(nodes[i]);
            assertTrue("layer " + l + " out of 0.." + (n - 1), l >= 0 && l < n);
            used[l] = true;
        }
        for (int i = 0; i < n; i++) {
            assertTrue("empty layer " + i, used[i]);
        }
    }

    static Graph dag(Node[] n) {
        Graph g = new Graph();
        for (int i = 0; i < n.length; i++) {
            n[i] = g.createNode();
        }
        g.createEdge(n[0], n[1]);
        g.createEdge(n[0], n[2]);
        g.createEdge(n[1], n[3]);
        g.createEdge(n[2], n[3]);
        g.createEdge(n[3], n[4]);
        g.createEdge(n[0], n[5]);
        return g;
    }

    @Test
    public void computeLayersGivesCompactLayersWithEdgesPointingDown() {
        Node[] n = new Node[6];
        Graph g = dag(n);
        g.addDataProvider("groupingSupport", DataProviders.constant(new GroupingSupport(g)));
        NodeMap layers = g.createNodeMap();
        int count = new LayeredLayout().computeLayers(g, layers, new EdgeList());
        assertCompact(g, layers, count);
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            assertTrue(layers.getInt(e.source()) < layers.getInt(e.target()));
        }
        assertEquals(4, count);
        assertEquals(6, g.nodeCount());
        assertEquals(6, g.edgeCount());
    }
}
