/*
 * Builds a group node with two members, a node outside it and four edges, then runs the group node
 * router around an orthogonal edge router. Each test uses assertInputGraph to check that the graph
 * afterwards has the same four nodes and edges with their original directions. The tests cover
 * routing with grouping data, a run with the grouping providers removed, and a canLayout call that
 * must leave the graph and the child as they were.
 */
package app.layout.orthogonal;

import static app.layout.orthogonal.OrthogonalEdgeRouterTest.assertOrthogonal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.grouping.GroupingKeys;
import org.junit.Test;

public class GroupNodeRouterTest {
    /**
     * These fields are set by build(), which each test calls first; JUnit creates a fresh instance
     * for every test method.
     */
    private Graph graph;
    private Node group;
    private Node a;
    private Node b;
    private Node outside;
    private Edge[] edges;

    /** A group node holding a and b, a node outside it, and edges from the group and its members to it. */
    private void build() {
        graph = new Graph();
        group = graph.createNode();
        a = graph.createNode();
        b = graph.createNode();
        outside = graph.createNode();
        // Only the group gets a size; at 200 x 200 it is large enough to hold a at (20, 20) and b
        // at (120, 140).
        graph.setSize(group, 200, 200);
        graph.setLocation(a, 20, 20);
        graph.setLocation(b, 120, 140);
        graph.setLocation(outside, 400, 60);
        // The first two edges join the group itself to the outside node in both directions, the
        // third runs from a member to the outside node, and the fourth stays inside the group.
        edges = new Edge[] {graph.createEdge(group, outside), graph.createEdge(outside, group), graph.createEdge(a, outside),
            graph.createEdge(a, b)};
        DataMap groups = new DataMap();
        groups.set(group, true);
        DataMap parents = new DataMap();
        parents.set(a, group);
        parents.set(b, group);
        graph.setProvider(GroupingKeys.groupKey, groups);
        graph.setProvider(GroupingKeys.parentNodeIdKey, parents);
    }

    /**
     * Checks that any helper nodes or edges are gone and that the edges at the group keep their
     * original source and target.
     */
    private void assertInputGraph() {
        assertEquals(4, graph.nodeCount());
        assertEquals(4, graph.edgeCount());
        assertSame(group, edges[0].source());
        assertSame(outside, edges[0].target());
        assertSame(outside, edges[1].source());
        assertSame(group, edges[1].target());
        for (int i = 0; i < edges.length; i++) {
            assertTrue(graph.contains(edges[i]));
        }
    }

    @Test
    public void routesTheEdgesAtGroupNodesAndRemovesItsHelpers() {
        build();
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        new GroupNodeRouter(router).doLayout(graph);

        assertInputGraph();
        for (int i = 0; i < edges.length; i++) {
            assertOrthogonal(graph.bendsOf(edges[i]));
        }
        // the ends at the outside node lie 25 above the group's centre line, so the routes bend
        assertTrue(graph.getBends(edges[0]).size() > 0);
        assertTrue(graph.getBends(edges[1]).size() > 0);
        // a member's edge crosses its own group's border
        assertTrue(graph.getBends(edges[2]).size() > 0);
        // After the run the router is expected back in mode 0, with nothing left under its key or
        // under the group border key.
        assertEquals(0, router.getMode());
        assertNull(graph.getDataProvider(router.getKey()));
        assertNull(graph.getDataProvider(GroupNodeRouter.groupBorderKey));
    }

    @Test
    public void withoutGroupingOnlyTheChildRuns() {
        build();
        graph.removeProvider(GroupingKeys.groupKey);
        graph.removeProvider(GroupingKeys.parentNodeIdKey);
        new GroupNodeRouter(new OrthogonalEdgeRouter()).doLayout(graph);

        assertInputGraph();
        // With the grouping providers removed only the child router runs, and edge 0 gets one
        // bend, an L-shaped route.
        assertEquals(1, graph.getBends(edges[0]).size());
        assertOrthogonal(graph.bendsOf(edges[0]));
    }

    @Test
    public void canLayoutAsksTheChildAndPutsItBack() {
        build();
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        GroupNodeRouter stage = new GroupNodeRouter(router);

        assertTrue(stage.canLayout(graph));
        assertSame(router, stage.getChildLayouter());
        assertInputGraph();
        // No bends on edge 0 shows that canLayout routed nothing.
        assertEquals(0, graph.getBends(edges[0]).size());
    }
}
