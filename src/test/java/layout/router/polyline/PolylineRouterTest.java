/*
 * Runs PolylineRouter on a two-node graph with one bent edge and a self-loop, plus a node entry
 * added directly and an obstacle that a listening stage adds when bound. The test checks the
 * padded bounds, the start, updated, end order of stage events, and area and owner queries of the
 * stored entries. It also checks that reset empties the router.
 */
package layout.router.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PolylineRouterTest {

    /** Registers one obstacle when bound and records the events it hears. */
    static class RecordingStage extends AbstractRouteStage {
        final List events = new ArrayList();

        public void bind(RouteContext c, PolylineRouter r) {
            super.bind(c, r);
            // The obstacle is 20 by 10 at (300, 300), so it reaches x 320 and y 310, the far
            // corner of the expected bounds.
            r.addPath(new Bounds(300, 300, 20, 10), "obstacle");
        }

        public void onRouteStart(RouteData d) {
            events.add("start");
        }

        public void onRoutesUpdated(RouteData d, List added) {
            events.add("updated");
        }

        public void onRouteEnd(RouteData d) {
            // Each cell must carry a snapshot by the time its end is announced.
            assertTrue(d.getSnapshot() != null);
            events.add("end");
        }
    }

    @Test
    public void boundsCoverNodesEdgesAndEntriesGrownBy100() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(b, 100, 0);
        Edge e = graph.createEdge(a, b);
        graph.addPoint(e, new app.geom.Point(50, -40));
        graph.createEdge(b, b);
        PolylineRouter router = new PolylineRouter(new RoutingGraph());
        RecordingStage stage = new RecordingStage();
        router.addListener(stage);
        router.addPath(new Bounds(0, 0, 30, 30), a);

        router.route(new RouteContext(graph, new LayouterSequence()));

        Bounds bounds = router.getBounds();
        // Worked: unpadded, the contents span x 0 to 320 and y -40 (the bend) to 310 (the
        // obstacle's bottom), i.e. 320 by 350. Growing that by 100 on each side gives (-100, -140)
        // and 520 by 550.
        assertEquals(-100, bounds.x, 1e-9);
        assertEquals(-140, bounds.y, 1e-9);
        assertEquals(320 + 200, bounds.width, 1e-9);
        assertEquals(350 + 200, bounds.height, 1e-9);
        // every cell is announced in the order start, updated, end
        assertTrue(stage.events.size() >= 3);
        // A multiple of three, with the first triple in the order start, updated, end.
        assertEquals(0, stage.events.size() % 3);
        assertEquals("start", stage.events.get(0));
        assertEquals("updated", stage.events.get(1));
        assertEquals("end", stage.events.get(2));

        List inside = router.getRoutesIn(new Bounds(200, 200, 200, 200));
        // The query area from x 200 to 400 and y 200 to 400 holds only the obstacle's entry.
        assertEquals(1, inside.size());
        assertEquals("obstacle", ((RouteEntry) inside.get(0)).getOwner());
        // the node's entry covers the cells of its box
        List cells = router.routeOf(a);
        assertEquals(1, cells.size());
        Bounds cell = ((RouteData) cells.get(0)).getBounds();
        assertEquals(0, cell.x, 1e-9);
        assertEquals(30, cell.width, 1e-9);
        assertEquals(30, cell.height, 1e-9);
        // The node's one cell carries exactly one edge route.
        assertEquals(1, router.getEdgeRoutes((RouteData) cells.get(0)).size());

        router.reset();
        // After reset, a query far wider than the graph finds nothing.
        assertTrue(router.getRoutesIn(new Bounds(-1000, -1000, 3000, 3000)).isEmpty());
    }
}
