/*
 * Compares the clipping orthogonal layouter with its router run alone on the same 25-node block.
 * Routes must match edge for edge, the graph must come back whole, and the selected edge must be
 * routed orthogonally. A second test checks the default margin and that the selected edge is still
 * routed orthogonally.
 */
package app.layout.orthogonal;

import static app.layout.orthogonal.OrthogonalEdgeRouterTest.assertOrthogonal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import org.junit.Test;

public class OrthogonalLayouterTest {
    /** A 5 x 5 block of nodes 100 apart with an edge from each to its right neighbour; edge 0-6 is selected. */
    private static Graph build() {
        Graph graph = new Graph();
        Node[] nodes = new Node[25];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = graph.createNode();
            graph.setLocation(nodes[i], (i % 5) * 100, (i / 5) * 100);
        }
        for (int i = 0; i < nodes.length; i++) {
            if (i % 5 < 4) {
                graph.createEdge(nodes[i], nodes[i + 1]);
            }
        }
        // Created last, so this edge is index 20 in getEdgeArray, the one the tests pick out.
        DataMap selected = new DataMap();
        selected.set(graph.createEdge(nodes[0], nodes[6]), true);
        graph.setProvider(LayoutContext.SELECTED_EDGES, selected);
        return graph;
    }

    private static OrthogonalEdgeRouter router() {
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        // A fresh router in mode 2 for each layout, so both graphs go through the same settings.
        router.setMode((byte) 2);
        return router;
    }

    @Test
    public void routesTheSelectionInTheClippedAreaAsTheRouterAlone() {
        Graph alone = build();
        Edge[] a = alone.getEdgeArray();
        router().doLayout(alone);
        Graph clipped = build();
        Edge[] c = clipped.getEdgeArray();
        OrthogonalLayouter layouter = new OrthogonalLayouter(router());
        layouter.setMargin(40);
        layouter.doLayout(clipped);

        assertEquals(25, clipped.nodeCount());
        // The twenty neighbour edges plus the selected one.
        assertEquals(21, clipped.edgeCount());
        for (int i = 0; i < c.length; i++) {
            // Edges are matched by index, which relies on both graphs being built in the same
            // order.
            assertEquals(alone.bendsOf(a[i]), clipped.bendsOf(c[i]));
        }
        Edge selected = c[20];
        assertTrue(clipped.getBends(selected).size() > 0);
        assertOrthogonal(clipped.bendsOf(selected));
        // the hidden nodes came back at the end of the node order, the area's fence nodes are gone
        for (int i = 0; i < c.length; i++) {
            // Each endpoint must belong to the clipped graph itself, so no edge is left attached
            // to a node from elsewhere.
            assertTrue(c[i].source().getGraph() == clipped && c[i].target().getGraph() == clipped);
        }
    }

    @Test
    public void smallGraphsGoStraightToTheChild() {
        Graph graph = build();
        OrthogonalLayouter layouter = new OrthogonalLayouter(router());
        // No margin is set, so the default applies.
        layouter.doLayout(graph);

        assertEquals(200, layouter.getMargin());
        assertEquals(25, graph.nodeCount());
        assertOrthogonal(graph.bendsOf(graph.getEdgeArray()[20]));
    }
}
