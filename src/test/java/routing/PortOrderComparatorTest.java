/*
 * Sorts edges with PortOrderComparator and checks the resulting order. Each edge gets a source
 * point relative to its source node and a side flag stored under EdgeLabelKeys.SOURCE_KEY. One
 * case splits four edges of one node by side and y offset. The other compares two edges from nodes
 * at different x.
 */
package routing;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.ByteFlag;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class PortOrderComparatorTest {

    @Test
    public void westPortsComeFirstByAscendingYAndEastPortsLastByDescendingY() {
        Graph graph = new Graph();
        Node v = graph.createNode();
        DataMap ports = new DataMap();
        // Edges named east carry side 4 and x offset 15, those named west carry side 8 and -15.
        // Each has a y offset of 5 or -5.
        Edge eastLow = edge(graph, v, ports, 4, 15, 5);
        Edge westLow = edge(graph, v, ports, 8, -15, 5);
        Edge eastHigh = edge(graph, v, ports, 4, 15, -5);
        Edge westHigh = edge(graph, v, ports, 8, -15, -5);
        graph.addDataProvider(EdgeLabelKeys.SOURCE_KEY, ports);

        List edges = new ArrayList(Arrays.asList(new Edge[] {eastLow, westLow, eastHigh, westHigh}));
        Collections.sort(edges, new PortOrderComparator());

        // Trace: the west pair comes first with y -5 before 5, then the east pair with 5 before
        // -5.
        assertEquals(Arrays.asList(new Edge[] {westHigh, westLow, eastLow, eastHigh}), edges);
    }

    @Test
    public void edgesOfOneRankAreOrderedBySourceXFirst() {
        Graph graph = new Graph();
        Node v = graph.createNode();
        Node w = graph.createNode();
        graph.setLocation(w, 100, 0);
        DataMap ports = new DataMap();
        Edge right = edge(graph, w, ports, 8, -15, -5);
        // left has the larger y offset (5 against -5), so its first place can only come from its
        // source v at x 0 lying left of w at x 100.
        Edge left = edge(graph, v, ports, 8, -15, 5);
        graph.addDataProvider(EdgeLabelKeys.SOURCE_KEY, ports);

        List edges = new ArrayList(Arrays.asList(new Edge[] {right, left}));
        Collections.sort(edges, new PortOrderComparator());

        assertEquals(Arrays.asList(new Edge[] {left, right}), edges);
    }

    /**
     * Every target sits at (300, 300), so edges differ only at the source end; the flag's boolean
     * is false for all of them.
     */
    private static Edge edge(Graph graph, Node source, DataMap ports, int side, double dx, double dy) {
        Node target = graph.createNode();
        graph.setLocation(target, 300, 300);
        Edge e = graph.createEdge(source, target);
        graph.setSourcePointRel(e, new Point(dx, dy));
        ports.set(e, ByteFlag.create((byte) side, false));
        return e;
    }
}
