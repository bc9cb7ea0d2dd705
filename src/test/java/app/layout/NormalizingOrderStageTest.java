/*
 * Checks that NormalizingOrderStage reorders a graph's nodes and edges by the keys that data
 * providers give under NODE_KEY and EDGE_KEY, then calls its child. It also checks that the stage
 * throws when edge keys are absent. OrderRecorder acts as the child and stores the arrays the
 * graph returns during doLayout.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.graph.EdgeMap;
import org.junit.Test;

public class NormalizingOrderStageTest {

    /** Records the node and edge order that it sees. */
    static class OrderRecorder implements LayoutContext {
        /**
         * Null until the stage calls doLayout on this child.
         */
        Node[] nodes;
        Edge[] edges;

        public void doLayout(Graph graph) {
            nodes = graph.getNodeArray();
            edges = graph.getEdgeArray();
        }

        public boolean canLayout(Graph graph) {
            return true;
        }
    }

    @Test
    public void childSeesNodesAndEdgesInKeyOrder() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        Node c = graph.createNode();
        Edge ab = graph.createEdge(a, b);
        Edge bc = graph.createEdge(b, c);
        Edge ca = graph.createEdge(c, a);
        NodeMap nodeKeys = graph.createNodeMap();
        // String keys z, x, y sort to the order b, c, a.
        nodeKeys.set(a, "z");
        nodeKeys.set(b, "x");
        nodeKeys.set(c, "y");
        EdgeMap edgeKeys = graph.createEdgeMap();
        // Integer keys 3, 1, 2 sort to the order bc, ca, ab.
        edgeKeys.set(ab, new Integer(3));
        edgeKeys.set(bc, new Integer(1));
        edgeKeys.set(ca, new Integer(2));
        graph.addDataProvider(NormalizingOrderStage.NODE_KEY, nodeKeys);
        graph.addDataProvider(NormalizingOrderStage.EDGE_KEY, edgeKeys);
        OrderRecorder child = new OrderRecorder();

        new NormalizingOrderStage(child).doLayout(graph);

        assertSame(b, child.nodes[0]);
        assertSame(c, child.nodes[1]);
        assertSame(a, child.nodes[2]);
        assertSame(bc, child.edges[0]);
        assertSame(ca, child.edges[1]);
        assertSame(ab, child.edges[2]);
        // The new order outlasts the stage: b keeps index 0, ab keeps index 2 and its ends, and
        // all three edges remain.
        assertEquals(0, b.index());
        assertEquals(2, ab.index());
        assertSame(b, ab.target());
        assertEquals(3, graph.edgeCount());
    }

    @Test(expected = IllegalStateException.class)
    public void missingEdgeKeysThrow() {
        Graph graph = new Graph();
        graph.createNode();
        // Node keys are present but edge keys are not, which must raise IllegalStateException.
        graph.addDataProvider(NormalizingOrderStage.NODE_KEY, graph.createNodeMap());
        new NormalizingOrderStage().doLayout(graph);
    }
}
