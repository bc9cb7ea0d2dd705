/*
 * Tests port choice and orthogonal routing: each test builds a small graph, sometimes gives a node
 * PortCandidates under PortInfo.DP_KEY, runs OrthogonalEdgeRouter or DefaultLayouter, and compares
 * end points and bend lists with hand-traced values. Ports sit 15 from the node center, so a node
 * placed at (x, y) has its center at (x + 15, y + 15).
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import java.util.Arrays;
import lib.layout.routing.DefaultLayouter;
import org.junit.Test;

public class OrthogonalEdgeRouterTest {

    @Test
    public void endsTakeTheCheapestCandidateLeftInAngularOrder() {
        Graph graph = new Graph();
        Node v = graph.createNode();
        Node east = graph.createNode();
        Node south = graph.createNode();
        Node diagonal = graph.createNode();
        graph.setLocation(east, 200, 0);
        graph.setLocation(south, 0, 200);
        graph.setLocation(diagonal, 200, 200);
        Edge toEast = graph.createEdge(v, east);
        Edge toSouth = graph.createEdge(v, south);
        Edge toDiagonal = graph.createEdge(v, diagonal);

        PortInfo ports = new PortInfo();
        // The top candidate is the costliest, so v's other edges take the cheaper ones first.
        ports.add(PortCandidate.create(0, -15, 1, 5), Integer.MAX_VALUE);
        ports.add(PortCandidate.create(0, 15, 2, 2), 1);
        ports.add(PortCandidate.create(15, 0, 4, 1), 1);
        DataMap portInfos = new DataMap();
        portInfos.set(v, ports);
        graph.addDataProvider(PortInfo.DP_KEY, portInfos);

        new OrthogonalEdgeRouter().doLayout(graph);

        // Around v the diagonal edge comes first (its crossing is the bottom-right corner), then
        // the south edge, then the east edge.
        assertEquals(new Point(15, 0), graph.getSourcePointRel(toDiagonal));
        assertEquals(new Point(0, 15), graph.getSourcePointRel(toSouth));
        // The east edge comes last, after the cheaper bottom and right candidates are taken, so it
        // gets the top one.
        assertEquals(new Point(0, -15), graph.getSourcePointRel(toEast));
        assertEquals(new Point(0, 0), graph.getTargetPointRel(toEast));

        // Enabled: the end is routed from its port around the node to where the old route left
        // it, and the dummy route is joined into the edge at its source end.
        Graph g2 = new Graph();
        Node a = g2.createNode();
        Node b = g2.createNode();
        g2.setLocation(b, 200, 0);
        Edge e = g2.createEdge(a, b);
        PortInfo north = new PortInfo();
        north.add(PortCandidate.create(0, -15, 1, 1), 1);
        DataMap northInfos = new DataMap();
        northInfos.set(a, north);
        g2.addDataProvider(PortInfo.DP_KEY, northInfos);
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setEnabled(true);
        router.doLayout(g2);

        assertEquals(2, g2.nodeCount());
        assertEquals(1, g2.edgeCount());
        // The route leaves a's top port at (15, 0), goes up 15, right to x = 45, down to y = 15,
        // and along to b's center at (215, 15).
        assertEquals(Arrays.asList(new Point[] {new Point(15, 0), new Point(15, -15), new Point(45, -15),
            new Point(45, 15), new Point(215, 15)}), g2.bendsOf(e));
    }

    @Test
    public void anEndOnTheFarSideGoesAroundItsNode() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        g.setLocation(b, 200, 0);
        Edge e = g.createEdge(a, b);
        PortInfo west = new PortInfo();
        west.add(PortCandidate.create(-15, 0, 8, 1), 1);
        DataMap infos = new DataMap();
        infos.set(a, west);
        g.addDataProvider(PortInfo.DP_KEY, infos);
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setEnabled(true);
        router.doLayout(g);

        // b lies behind a's west side, so the route goes out 15 to x = -15, down below a to y =
        // 45, across to x = 45, and up to y = 15 before it heads to b.
        assertEquals(Arrays.asList(new Point[] {new Point(0, 15), new Point(-15, 15), new Point(-15, 45),
            new Point(45, 45), new Point(45, 15), new Point(215, 15)}), g.bendsOf(e));
    }

    @Test
    public void theDelegateEntersABorderTargetAtARightAngle() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        g.setLocation(b, 200, 100);
        Edge e = g.createEdge(a, b);
        g.setSourcePointRel(e, new Point(15, 0));
        g.setTargetPointRel(e, new Point(-15, 0));
        new DefaultLayouter().doLayout(g);

        // out of a's right side and into b's left side, both horizontally
        assertEquals(Arrays.asList(new Point[] {new Point(30, 15), new Point(115, 15), new Point(115, 115),
            new Point(200, 115)}), g.bendsOf(e));
    }
}
