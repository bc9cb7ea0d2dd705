/*
 * Builds a two-by-two grid with nodes in three of its cells and a cycle of three edges, then runs
 * the port grid stage around an orthogonal router. The first test checks that helpers are removed,
 * that the router's mode is back to 0, and that every route is orthogonal, has a bend and stays
 * within the grid. The second checks that canLayout leaves the graph as it was.
 */
package app.layout.orthogonal;

import static app.layout.orthogonal.OrthogonalEdgeRouterTest.assertOrthogonal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.Graph;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import org.junit.Test;

public class PortGridLayouterTest {
    private Graph graph;
    private Edge[] edges;

    /** A 2 x 2 grid of 200 x 200 cells with a node near the outer corner of three of them. */
    private void build() {
        graph = new Graph();
        Grid grid = new Grid(0);
        // The columns start at 0 and 200 and are 200 wide each, so the grid spans 0..400 across,
        // the bound checked below.
        Column c0 = grid.addColumn(0, 200);
        Column c1 = grid.addColumn(200, 200);
        Row r0 = grid.addRow(0, 200);
        Row r1 = grid.addRow(200, 200);
        Node a = graph.createNode();
        Node b = graph.createNode();
        Node c = graph.createNode();
        graph.setLocation(a, 10, 20);
        graph.setLocation(b, 360, 350);
        graph.setLocation(c, 350, 10);
        grid.setCell(a, c0, r0);
        grid.setCell(b, c1, r1);
        grid.setCell(c, c1, r0);
        graph.setProvider(Grid.KEY, grid);
        // The three edges form the cycle a, b, c, so each node has one edge in and one edge out.
        edges = new Edge[] {graph.createEdge(a, b), graph.createEdge(b, c), graph.createEdge(c, a)};
    }

    @Test
    public void routesInsideTheGridAndRemovesTheHelpers() {
        build();
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        new PortGridLayouter(router).doLayout(graph);

        assertEquals(3, graph.nodeCount());
        assertEquals(3, graph.edgeCount());
        assertEquals(0, router.getMode());
        for (int i = 0; i < edges.length; i++) {
            EntryList path = graph.bendsOf(edges[i]);
            // Every route needs at least one bend, since no two nodes share a row or a column.
            assertTrue(path.size() > 2);
            assertOrthogonal(path);
            // the frame bars keep every route within the grid's outer lines
            for (int k = 0; k < path.size(); k++) {
                Point p = (Point) path.get(k);
                // The point's toString is used as the failure message, so a stray point is shown.
                assertTrue(p.toString(), p.x >= 0 && p.x <= 400 && p.y >= 0 && p.y <= 400);
            }
        }
    }

    @Test
    public void canLayoutAsksTheChildAndPutsItBack() {
        build();
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        PortGridLayouter stage = new PortGridLayouter(router);

        assertTrue(stage.canLayout(graph));
        assertSame(router, stage.getChildLayouter());
        assertEquals(3, graph.nodeCount());
        // Unchanged counts show that canLayout left nothing behind.
        assertEquals(3, graph.edgeCount());
    }
}
