/*
 * Runs the dividing orthogonal layouter on two far-apart clusters joined by two long edges, with a
 * recording stage between it and the router. The stage keeps the routes from the first child run
 * only. The test checks that this run covered some but not all edges and that its routes are the
 * ones the edges end with.
 */
package app.layout.orthogonal;

import static app.layout.orthogonal.OrthogonalEdgeRouterTest.assertOrthogonal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class OrthogonalLayouter2Test {
    /** Passes the runs to the router and keeps the routes of the first run, which sees only the long edges. */
    static class FirstPass extends AbstractLayoutStage {
        /**
         * Maps each edge to its path as read after the first child run; it is filled once and then
         * left as it is.
         */
        final Map routes = new HashMap();
        /**
         * Set after the first call, so the loop records nothing in later calls.
         */
        boolean done;

        FirstPass(OrthogonalEdgeRouter router) {
            super(router);
        }

        public boolean canLayout(Graph graph) {
            return canLayoutChild(graph);
        }

        public void doLayout(Graph graph) {
            layoutChild(graph);
            Edge[] edges = graph.getEdgeArray();
            for (int i = 0; !done && i < edges.length; i++) {
                routes.put(edges[i], graph.bendsOf(edges[i]));
            }
            done = true;
        }
    }

    @Test
    public void dividesTheGraphAndKeepsTheLongEdgeRoutes() {
        // two clusters of four nodes far apart, edges inside each and two long edges between them
        Graph graph = new Graph();
        Node[] n = new Node[8];
        for (int i = 0; i < n.length; i++) {
            n[i] = graph.createNode();
            // i / 4 picks a cluster 600 apart, i % 2 a column 100 apart and i % 4 / 2 a row; the +
            // 9 and + i * 7 nudges keep each edge's two ends apart on both axes, for example n[6]
            // at x = 600 + 0 + 9 = 609, y = 100 + 42 = 142.
            graph.setLocation(n[i], (i / 4) * 600 + (i % 2) * 100 + (i % 4 / 2) * 9, (i % 4 / 2) * 100 + i * 7);
        }
        for (int c = 0; c < 8; c += 4) {
            graph.createEdge(n[c], n[c + 1]);
            graph.createEdge(n[c + 1], n[c + 3]);
            graph.createEdge(n[c + 3], n[c + 2]);
        }
        // These are the two long edges between the clusters; with the six edges inside the
        // clusters the graph has eight.
        graph.createEdge(n[1], n[4]);
        graph.createEdge(n[3], n[6]);
        Edge[] all = graph.getEdgeArray();
        FirstPass first = new FirstPass(new OrthogonalEdgeRouter());
        OrthogonalLayouter2 layouter = new OrthogonalLayouter2(first);
        layouter.setLimit(8);
        layouter.doLayout(graph);

        assertEquals(8, graph.nodeCount());
        assertEquals(8, graph.edgeCount());
        for (int i = 0; i < all.length; i++) {
            EntryList path = graph.bendsOf(all[i]);
            assertTrue(graph.contains(all[i]));
            // More than two points means at least one bend, which each edge needs because its ends
            // share neither x nor y.
            assertTrue(path.size() > 2);
            assertOrthogonal(path);
        }
        // the edges between clusters were routed first, with placeholders for the hidden nodes
        assertTrue(first.routes.size() > 0 && first.routes.size() < all.length);
        for (int i = 0; i < all.length; i++) {
            if (first.routes.containsKey(all[i])) {
                // A route fixed in the first run must reach the end unchanged.
                assertEquals(first.routes.get(all[i]), graph.bendsOf(all[i]));
            }
        }
    }
}
