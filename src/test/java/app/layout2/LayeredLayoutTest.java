/*
 * Checks LayeredLayout.computeLayers, which returns a layer count, fills a layer map and lists
 * edges. The result must be compact, with every layer in range holding a node. Every edge that
 * points to a lower layer must appear in the list. The cases cover the default ordered mode on a
 * graph with a cycle, stopRequested, unordered mode, and a layer limit with empty label BLOCK and
 * TOLERATE maps. Most graphs carry a constant "groupingSupport" provider.
 */
package app.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.edges.GroupingSupport;
import app.util.DataProviders;
import org.junit.Test;

public class LayeredLayoutTest {

    /** Every layer 0..n-1 holds a node and every value lies in that range. */
    static void assertCompact(Graph g, NodeMap layers, int n) {
        // The range check runs before used[l] is written, so an out-of-range layer fails with a
        // message instead of an index exception.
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

    /**
     * Builds the diamond 0>1, 0>2, 1>3, 2>3, then 3>4 and 0>5. The longest path, 0-1-3-4, needs
     * the four layers asserted later.
     */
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

    /** A graph with the given edges and the "groupingSupport" provider. */
    static Graph graph(Node[] n, int[][] es) {
        Graph g = new Graph();
        for (int i = 0; i < n.length; i++) {
            n[i] = g.createNode();
        }
        for (int i = 0; i < es.length; i++) {
            g.createEdge(n[es[i][0]], n[es[i][1]]);
        }
        // A constant provider returns the same GroupingSupport for every key. After the unordered
        // run, exactly this one provider key is expected to remain.
        g.addDataProvider("groupingSupport", DataProviders.constant(new GroupingSupport(g)));
        return g;
    }

    /** Every listed edge is in the graph, and every edge pointing to a lower layer is listed. */
    static void assertUpEdgesListed(Graph g, NodeMap layers, EdgeList list) {
        for (EdgeCursor ec = list.edges(); ec.ok(); ec.next()) {
            // Listed edges must belong to g itself, not to some other graph.
            assertTrue(ec.edge().getGraph() == g);
        }
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // Edges within one layer or pointing down may stay unlisted. Only an edge whose source
            // has a higher layer than its target must be listed.
            assertTrue(layers.getInt(e.source()) <= layers.getInt(e.target()) || list.contains(e));
        }
    }

    @Test
    public void computeLayersListsTheEdgesPointingUp() {
        // a cycle 1>2>3>1 below 0
        Node[] n = new Node[5];
        // 3>1 closes the cycle 1>2>3, and 0>4>2 reaches the cycle a second way. Exactly one edge
        // is expected to point up.
        Graph g = graph(n, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 1}, {0, 4}, {4, 2}});
        NodeMap layers = g.createNodeMap();
        EdgeList list = new EdgeList();
        assertCompact(g, layers, new LayeredLayout().computeLayers(g, layers, list));
        assertUpEdgesListed(g, layers, list);
        assertEquals(1, list.size());
        // stopRequested: the artificial source takes layer 0 alone, so none of its edges is listed
        g = graph(n, new int[][] {{0, 1}, {2, 1}});
        for (int i = 0; i < 3; i++) {
            // Places the three nodes at x -100, 0 and 100.
            g.setLocation(n[i], 100 * i - 100, 0);
        }
        LayeredLayout ll = new LayeredLayout();
        ll.setStopRequested(true);
        list = new EdgeList();
        layers = g.createNodeMap();
        assertCompact(g, layers, ll.computeLayers(g, layers, list));
        assertUpEdgesListed(g, layers, list);
    }

    @Test
    public void unorderedComputeLayersIsCompactAndLeavesTheGraphAsItWas() {
        Node[] n = new Node[6];
        Graph g = graph(n, new int[][] {{4, 5}, {0, 3}, {2, 5}, {0, 2}, {0, 5}, {1, 5}});
        NodeMap layers = g.createNodeMap();
        LayeredLayout ll = new LayeredLayout();
        // Unordered mode must still give compact layers, with every edge pointing strictly down.
        ll.setOrdered(false);
        int count = ll.computeLayers(g, layers, new EdgeList());
        assertCompact(g, layers, count);
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            assertTrue(layers.getInt(ec.edge().source()) < layers.getInt(ec.edge().target()));
        }
        // All six edges remain, and only the grouping provider is registered afterwards.
        assertEquals(6, g.edgeCount());
        assertEquals(1, g.getDataProviderKeys().size());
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

    @Test
    public void edgesWithoutBlockOrTolerateValuesCountInTheLayerFill() {
        // with limit 2, 1 leaves layer 0 so that 1>3 does not cross the layer of 2 and 4
        Node[] n = new Node[5];
        // The edges are 1>3, 1>4, 2>3 and 0>2.
        Graph g = graph(n, new int[][] {{1, 3}, {1, 4}, {2, 3}, {0, 2}});
        // Both maps are empty, so no edge has a BLOCK or TOLERATE value set.
        g.addDataProvider(EdgeLabelKeys.BLOCK, g.createEdgeMap());
        g.addDataProvider(EdgeLabelKeys.TOLERATE, g.createEdgeMap());
        NodeMap layers = g.createNodeMap();
        LayeredLayout ll = new LayeredLayout();
        // With limit 2 the expected result has three layers.
        ll.setLimit(2);
        assertEquals(3, ll.computeLayers(g, layers, new EdgeList()));
        // Node 0 takes layer 0, nodes 1 and 2 take layer 1, and nodes 3 and 4 take layer 2. No
        // layer holds more than two nodes, and every edge points down one layer.
        int[] expected = {0, 1, 1, 2, 2};
        for (int i = 0; i < n.length; i++) {
            assertEquals(expected[i], layers.getInt(n[i]));
        }
    }
}
