/*
 * Tests the orthogonal edge router on routing scope, spacing between parallel edges and a fixed
 * source port. It also provides assertOrthogonal, which the other tests share to check that a path
 * has only horizontal and vertical segments.
 */
package app.layout.orthogonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import org.junit.Test;

public class OrthogonalEdgeRouterTest {

    /** Every segment of the path is horizontal or vertical. */
    public static void assertOrthogonal(EntryList path) {
        // Starts at 1 so each point is compared with the one before it; a path of zero or one
        // points passes without any check, and a failure message shows both points of the bad
        // segment.
        for (int i = 1; i < path.size(); i++) {
            Point p = (Point) path.get(i - 1);
            Point q = (Point) path.get(i);
            assertTrue(p + " " + q, p.x == q.x || p.y == q.y);
        }
    }

    @Test
    public void scopeFourRoutesTheEdgesAtSelectedNodes() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node c = graph.createNode();
        Node d = graph.createNode();
        graph.setLocation(c, 100, 200);
        graph.setLocation(d, 200, 200);
        Edge out = graph.createEdge(a, d);
        Edge in = graph.createEdge(c, a);
        Edge other = graph.createEdge(c, d);
        // other does not touch the selected node a, so under mode 4 its hand-set bend at (150,
        // 300) must survive unchanged.
        graph.addPoint(other, new Point(150, 300));
        DataMap selected = new DataMap();
        selected.set(a, true);
        graph.setProvider(LayoutContext.SELECTED_NODES, selected);

        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setMode((byte) 4);
        router.doLayout(graph);

        assertOrthogonal(graph.bendsOf(out));
        assertOrthogonal(graph.bendsOf(in));
        // a and d differ on both axes, and one bend gives the single L-shaped route between them.
        assertEquals(1, graph.getBends(out).size());
        assertEquals(1, graph.getBends(other).size());
        assertEquals(new Point(150, 300), graph.getBends(other).getPoint(0));
    }

    @Test
    public void spacingKeepsParallelEdgesApart() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(b, 200, 0);
        Edge first = graph.createEdge(a, b);
        Edge second = graph.createEdge(a, b);

        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setSpacing(40);
        router.doLayout(graph);

        // Both nodes share a row, so the first edge runs straight with no bends.
        assertEquals(0, graph.getBends(first).size());
        EntryList path = graph.bendsOf(second);
        assertOrthogonal(path);
        // Four points are the source, two bends and the target, which makes a detour around the
        // first edge.
        assertEquals(4, path.size());
        // the middle segment runs along the first edge (y = 15) on the nearest track the spacing away
        assertEquals(40, Math.abs(((Point) path.get(1)).y - 15), 1e-9);
    }

    @Test
    public void aFixedPortCandidateGivesTheEndPoint() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(b, 200, 100);
        Edge e = graph.createEdge(a, b);
        DataMap candidates = new DataMap();
        // The list holds one candidate, so the router has only that port to use; the expected (30,
        // 15) is the middle of the right side of a 30 x 30 box at the origin.
        candidates.set(e, java.util.Collections.singletonList(app.layout.PortCandidate.create(15, 0, 4)));
        graph.setProvider(app.layout.PortCandidate.SOURCE_KEY, candidates);

        new OrthogonalEdgeRouter().doLayout(graph);

        assertEquals(new Point(30, 15), graph.getSourcePoint(e));
        assertOrthogonal(graph.bendsOf(e));
    }
}
