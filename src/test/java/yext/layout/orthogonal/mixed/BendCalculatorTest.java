/*
 * checks that BendCalculator, given an EdgeGroupMapper holding group ids and chains and a
 * PortAssigner, fills a node map with one EntryList of RouteSegments per node, each joining two
 * consecutive edges around that node with a bend count and a weight. Both tests wire the mapper
 * and the port assigner into the calculator before calling assignBends. The first covers group
 * changes, chain depth, a group node and an edge made after the mapper; the second covers a start
 * edge with no group id.
 */
package yext.layout.orthogonal.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import org.junit.Test;
import yext.layout.orthogonal.core.Chain;
import yext.layout.orthogonal.core.EdgeGroupMapper;
import yext.layout.orthogonal.mixed.ports.PortAssigner;
import yext.layout.orthogonal.routing.RouteSegment;

public class BendCalculatorTest {
    /**
     * casts the entry to RouteSegment and compares its edges in order, then its bend count and its
     * weight as an int.
     */
    private static void assertSegment(Object o, Edge[] edges, int bends, int weight) {
        RouteSegment s = (RouteSegment) o;
        assertEquals(edges.length, s.getEdges().size());
        for (int i = 0; i < edges.length; i++) {
            assertEquals(edges[i], s.getEdges().get(i));
        }
        assertEquals(bends, s.getBends());
        assertEquals(weight, s.getWeight().intValue());
    }

    @Test
    public void buildsTheSegmentsBetweenGroupChangesAroundEachNode() {
        Graph graph = new Graph();
        Node v = graph.createNode();
        Node w = graph.createNode();
        Node a = graph.createNode();
        Node b = graph.createNode();
        Edge e1 = graph.createEdge(v, a);
        Edge e2 = graph.createEdge(v, b);
        Edge e3 = graph.createEdge(v, a);
        Edge e4 = graph.createEdge(v, b);
        Edge g1 = graph.createEdge(w, a);
        Edge g2 = graph.createEdge(w, b);
        // the mapper is built here, so only the edges made above are original to it.
        EdgeGroupMapper mapper = new EdgeGroupMapper(graph);
        Edge late = graph.createEdge(a, b);
        Chain root = new Chain(null);
        Chain child = new Chain(root);
        Chain grandChild = new Chain(child);
        Edge[] edges = {e1, e2, e3, e4, g1, g2, late};
        // ids and chains pair with edges by index: e1 and e2 are group x on root, e3 and e4 are
        // group y on child, and g2 sits on grandChild, two steps below root.
        String[] ids = {"x", "x", "y", "y", "x", "y", "z"};
        Chain[] chains = {root, root, child, child, root, grandChild, root};
        for (int i = 0; i < edges.length; i++) {
            mapper.setGroupId(edges[i], ids[i]);
            mapper.setChain(edges[i], chains[i]);
        }
        mapper.setGroupNode(w);
        PortAssigner ports = new PortAssigner(graph);
        // e1 is the only edge given a port, and the list at v is expected to start with it.
        ports.assign(e1, true, "x");
        BendCalculator calculator = new BendCalculator();
        calculator.setMapper(mapper);
        calculator.setPortAssigner(ports);
        // starts empty; assignBends fills one list per node.
        NodeMap tables = graph.createNodeMap();

        calculator.assignBends(tables);

        // an edge made after the mapper is not original and loses its group id
        assertNull(mapper.getGroupId(late));
        EntryList atV = (EntryList) tables.get(v);
        // four edges at v give four segments, one per consecutive pair, the last wrapping from e4
        // back to e1; pairs within one group expect -1 bends, pairs that change group expect 0.
        assertEquals(4, atV.size());
        assertSegment(atV.get(0), new Edge[] {e1, e2}, -1, 5000);
        assertSegment(atV.get(1), new Edge[] {e2, e3}, 0, 5000);
        assertSegment(atV.get(2), new Edge[] {e3, e4}, -1, 5000);
        // e1's chain is not above e4's: the steps to the root count (this threw before)
        assertSegment(atV.get(3), new Edge[] {e4, e1}, 0, 5000);
        // a group node starts at its first grouped edge; no bends weigh 500, bends weigh 0
        EntryList atW = (EntryList) tables.get(w);
        assertEquals(2, atW.size());
        // g1 (x, root) to g2 (y, grandChild) expects one bend, so weight 0; the way back expects
        // none, so weight 500.
        assertSegment(atW.get(0), new Edge[] {g1, g2}, 1, 0);
        assertSegment(atW.get(1), new Edge[] {g2, g1}, 0, 500);
        // a still gets a list, and it must hold no segments.
        assertTrue(((EntryList) tables.get(a)).isEmpty());
    }

    @Test
    public void aStartEdgeWithoutGroupIdDoesNotThrow() {
        Graph graph = new Graph();
        Node v = graph.createNode();
        Node a = graph.createNode();
        Edge e1 = graph.createEdge(v, a);
        Edge e2 = graph.createEdge(v, a);
        EdgeGroupMapper mapper = new EdgeGroupMapper(graph);
        // only e2 gets a group id, so e1 has none.
        mapper.setGroupId(e2, "x");
        PortAssigner ports = new PortAssigner(graph);
        // e1 gets the port and so starts the list at v.
        ports.assign(e1, true, "p");
        BendCalculator calculator = new BendCalculator();
        calculator.setMapper(mapper);
        calculator.setPortAssigner(ports);
        NodeMap tables = graph.createNodeMap();

        calculator.assignBends(tables);

        EntryList atV = (EntryList) tables.get(v);
        // two edges give two segments, e1 to e2 and the wrap from e2 back to e1.
        assertEquals(2, atV.size());
        // no chains: same (null) chain, and the way back to the start edge counts 3
        assertSegment(atV.get(0), new Edge[] {e1, e2}, -1, 5000);
        assertSegment(atV.get(1), new Edge[] {e2, e1}, 3, 5000);
    }
}
