/*
 * Places three nodes on one horizontal line, chained a, p, b, with only p flagged through the
 * NodeEdge.NODE_AS_EDGE_KEY provider. It then runs RowLayout with a gap of 10. The expected result
 * is rows 0, 1 and 2, and a band for p that starts 10 below a's bottom and ends 10 above b's top.
 * The caller's provider and the two edges must be unchanged afterwards.
 */
package diagram.layout.rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.grouping.LayoutSnapshot;
import org.junit.Test;

public class RowLayoutTest {

    @Test
    public void partialNodeGetsItsOwnRowAndTheBandBetweenItsNeighbourRows() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node p = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(a, 0, 0);
        graph.setLocation(p, 50, 0);
        graph.setLocation(b, 100, 0);
        graph.createEdge(a, p);
        graph.createEdge(p, b);
        NodeMap partial = graph.createNodeMap();
        partial.setBool(p, true);
        graph.addDataProvider(NodeEdge.NODE_AS_EDGE_KEY, partial);

        // The 10 given here is the distance the assertions below expect between p's band and the
        // neighbouring rows.
        RowLayout rows = new RowLayout(10);
        rows.arrange(graph, new LayoutSnapshot(graph));

        assertEquals(0, rows.rowOf(a));
        assertEquals(1, rows.rowOf(p));
        assertEquals(2, rows.rowOf(b));
        // Worked case: with a's bottom at 30 and b's top at 100, the band would run from 40 to 90,
        // a height of 50, which the last check requires to be positive.
        Bounds band = rows.boundsOf(p, graph, null);
        double aBottom = graph.getY(a) + graph.getHeight(a);
        assertEquals(aBottom + 10, band.getY(), 1e-9);
        assertEquals(graph.getY(b) - 10, band.getY() + band.getHeight(), 1e-9);
        assertTrue(band.getHeight() > 0);
        // The caller's provider is still registered after the run.
        assertSame(partial, graph.getDataProvider(NodeEdge.NODE_AS_EDGE_KEY));
        // Two edges, as built, so the run leaves no extra edges in the graph.
        assertEquals(2, graph.edgeCount());
    }
}
