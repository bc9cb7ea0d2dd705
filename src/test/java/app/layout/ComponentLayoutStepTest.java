/*
 * Checks that ComponentLayoutStep.applyLayout routes the edges marked true in the passed map
 * orthogonally around other nodes, leaves the bends of unmarked edges untouched and restores
 * SELECTED_EDGES to whatever the caller had, including no provider at all.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.EntryList;
import org.junit.Test;

public class ComponentLayoutStepTest {

    /** Checks that the route of e is orthogonal, joins its end boxes and avoids the blocker. */
    static void assertRoutedAround(Graph graph, Edge e, Node blocker) {
        EntryList path = graph.bendsOf(e);
        NodeBox b = graph.getNodeBox(blocker);
        // Both end points must lie inside their own node boxes, so the route really joins the two
        // nodes.
        assertTrue(graph.getNodeBox(e.source()).contains(graph.getSourcePoint(e)));
        assertTrue(graph.getNodeBox(e.target()).contains(graph.getTargetPoint(e)));
        for (int i = 1; i < path.size(); i++) {
            Point p = (Point) path.get(i - 1);
            Point q = (Point) path.get(i);
            assertTrue(p.x == q.x || p.y == q.y);
            // A segment and the blocker are apart when their x ranges or their y ranges do not
            // overlap; touching the box border still counts as apart because the comparisons use
            // <= and >=.
            boolean apart = Math.max(p.x, q.x) <= b.x || Math.min(p.x, q.x) >= b.x + b.width
                    || Math.max(p.y, q.y) <= b.y || Math.min(p.y, q.y) >= b.y + b.height;
            assertTrue("segment " + p + " " + q + " crosses the blocker", apart);
        }
    }

    @Test
    public void routesMarkedEdgesAroundNodesAndRestoresTheProvider() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node blocker = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(blocker, 100, 0);
        graph.setLocation(b, 200, 0);
        Edge marked = graph.createEdge(a, b);
        Edge unmarked = graph.createEdge(blocker, b);
        graph.addPoint(unmarked, new Point(170, 70));
        DataMap portGroups = new DataMap();
        // Only the marked edge is set to true; the unmarked edge has no entry, so its bend at
        // (170, 70) has to survive.
        portGroups.set(marked, true);
        DataMap previous = new DataMap();
        graph.setProvider(LayoutContext.SELECTED_EDGES, previous);

        ComponentLayoutStep step = new ComponentLayoutStep();
        // The second argument is passed as null; only the graph and the marked edges are supplied.
        step.applyLayout(graph, null, portGroups);

        assertRoutedAround(graph, marked, blocker);
        // The marked route around the blocker ends up with exactly two bends.
        assertEquals(2, graph.getBends(marked).size());
        assertEquals(1, graph.getBends(unmarked).size());
        assertEquals(new Point(170, 70), graph.getBends(unmarked).getPoint(0));
        assertSame(previous, graph.getDataProvider(LayoutContext.SELECTED_EDGES));

        // A second run with no provider registered checks that the step leaves none behind,
        // instead of just restoring a previous one.
        graph.removeProvider(LayoutContext.SELECTED_EDGES);
        step.applyLayout(graph, null, portGroups);
        assertNull(graph.getDataProvider(LayoutContext.SELECTED_EDGES));
    }
}
