/*
 * Checks BendConverter, which hands a core layout a graph in which every bend is a dummy node on a
 * chain of edges and then turns the moved dummies back into bends. The first test has the core
 * record counts and end data, move each dummy 20 down and add a bend of its own, then checks that
 * the real nodes, edges, ports, bend list and end-data provider come back. The second test checks
 * that a real node sitting between two chains keeps the end data of both of its edges.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class BendConverterTest {

    @Test
    public void coreSeesOneDummyPerBendAndBendsFollowTheDummies() {
        // The graph and both nodes are final so the anonymous core below can compare against them.
        final Graph graph = new Graph();
        final Node a = graph.createNode();
        final Node b = graph.createNode();
        graph.setCenter(a, 0, 0);
        graph.setCenter(b, 200, 0);
        Edge e = graph.createEdge(a, b);
        // f has no bends, so it reaches the core as a single edge.
        Edge f = graph.createEdge(b, a);
        graph.addPoint(e, new Point(50, 50));
        graph.addPoint(e, new Point(150, 50));
        // Ports are offsets from the node centres; the core must see them on the chain edges that
        // touch the real nodes.
        graph.setSourcePointRel(e, new Point(5, 0));
        graph.setTargetPointRel(e, new Point(-5, 0));
        EdgeMap sourceData = graph.createEdgeMap();
        sourceData.set(e, "S");
        graph.put(BendKeys.SOURCE_LABEL_KEY, sourceData);
        EdgeMap targetData = graph.createEdgeMap();
        targetData.set(e, "T");
        graph.put(BendKeys.TARGET_LABEL_KEY, targetData);

        // Arrays are used so the anonymous core can write its findings back for the assertions
        // after the run.
        final int[] counts = new int[2];
        final Object[] seen = new Object[8];
        LayoutContext core = new LayoutContext() {
            public boolean canLayout(Graph g) {
                return true;
            }

            public void doLayout(Graph g) {
                counts[0] = g.nodeCount();
                counts[1] = g.edgeCount();
                Node[] nodes = g.getNodeArray();
                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i] != a && nodes[i] != b) {
                        // Only dummies are moved. They start at the bend points (50, 50) and (150,
                        // 50), so a shift of 20 down gives the (50, 70) and (150, 70) expected in
                        // e's bend list.
                        g.moveBy(nodes[i], 0, 20);
                    }
                }
                // a's only out-edge is the first chain edge of e, since f enters a; the middle
                // edge leaves the first dummy, and b's only in-edge is the last chain edge of e.
                Edge first = a.getFirstOutEdge();
                Edge middle = first.target().getFirstOutEdge();
                Edge last = b.getFirstInEdge();
                // This bend is added by the core itself, so after conversion it must come before
                // the bends made from the dummies.
                g.addPoint(first, new Point(20, 60));
                BoolDataProvider src = g.get(BendKeys.SOURCE_LABEL_KEY);
                BoolDataProvider tgt = g.get(BendKeys.TARGET_LABEL_KEY);
                seen[0] = g.getSourcePointRel(first);
                seen[1] = g.getTargetPointRel(last);
                seen[2] = src.get(first);
                seen[3] = src.get(middle);
                seen[4] = src.get(last);
                seen[5] = tgt.get(first);
                seen[6] = tgt.get(middle);
                seen[7] = tgt.get(last);
            }
        };
        new BendConverter(core).doLayout(graph);

        // Worked numbers: a and b plus one dummy for each of e's two bends gives 4 nodes; e split
        // into three chain edges plus f gives 4 edges.
        assertEquals(4, counts[0]);
        assertEquals(4, counts[1]);
        assertEquals(new HashSet(Arrays.asList(new Object[] {a, b})),
                new HashSet(Arrays.asList(graph.getNodeArray())));
        assertEquals(new HashSet(Arrays.asList(new Object[] {e, f})),
                new HashSet(Arrays.asList(graph.getEdgeArray())));
        // the core's own bend on the first chain edge, then the moved dummy centres
        assertEquals(Arrays.asList(new Object[] {new Point(20, 60), new Point(50, 70), new Point(150, 70)}),
                graph.getPointList(e));
        assertEquals(new Point(5, 0), graph.getSourcePointRel(e));
        assertEquals(new Point(-5, 0), graph.getTargetPointRel(e));
        // The end-data provider is checked by identity, so the converter must put back the
        // caller's own map.
        assertSame(sourceData, graph.get(BendKeys.SOURCE_LABEL_KEY));
        // the core saw the ports and the end data on the chain edges at the real nodes only
        assertEquals(new Point(5, 0), seen[0]);
        assertEquals(new Point(-5, 0), seen[1]);
        // S must appear only on the first chain edge and T only on the last; the nulls show that
        // the middle edge and the wrong ends get no data.
        assertEquals("S", seen[2]);
        assertNull(seen[3]);
        assertNull(seen[4]);
        assertNull(seen[5]);
        assertNull(seen[6]);
        assertEquals("T", seen[7]);
    }

    /**
     * Node a ends one chain and starts another, because both c->a and a->b carry one bend each.
     */
    @Test
    public void anOriginalNodeBetweenTwoChainsKeepsItsEndData() {
        Graph graph = new Graph();
        Node c = graph.createNode();
        Node a = graph.createNode();
        Node b = graph.createNode();
        Edge ca = graph.createEdge(c, a);
        Edge ab = graph.createEdge(a, b);
        graph.addPoint(ca, new Point(50, 50));
        graph.addPoint(ab, new Point(150, 50));
        EdgeMap sourceData = graph.createEdgeMap();
        // S is on a->b, so it belongs at a's outgoing end, and T is on c->a, so it belongs at a's
        // incoming end.
        sourceData.set(ab, "S");
        graph.put(BendKeys.SOURCE_LABEL_KEY, sourceData);
        EdgeMap targetData = graph.createEdgeMap();
        targetData.set(ca, "T");
        graph.put(BendKeys.TARGET_LABEL_KEY, targetData);
        // A final alias lets the anonymous core read a.
        final Node at = a;
        final Object[] seen = new Object[2];
        new BendConverter(new LayoutContext() {
            public boolean canLayout(Graph g) {
                return true;
            }

            public void doLayout(Graph g) {
                // a has one in-edge (the last chain edge of c->a) and one out-edge (the first of a->b)
                seen[0] = g.get(BendKeys.SOURCE_LABEL_KEY).get(at.getFirstOutEdge());
                seen[1] = g.get(BendKeys.TARGET_LABEL_KEY).get(at.getFirstInEdge());
            }
        }).doLayout(graph);

        // Both values were seen at a, so the data of two different edges met at one real node
        // without either being lost.
        assertEquals("S", seen[0]);
        assertEquals("T", seen[1]);
    }
}
