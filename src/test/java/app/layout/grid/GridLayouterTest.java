/*
 * Lays out five nodes of growing width, joined by four edges, on a 25-unit grid. It then checks
 * that centres sit on grid points, that no two boxes overlap and that every edge path is
 * orthogonal. A second test checks that a grid size below one is refused.
 */
package app.layout.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.orthogonal.OrthogonalEdgeRouterTest;
import org.junit.Test;

public class GridLayouterTest {

    @Test
    public void placesNodesOnTheGridAndRoutesEdgesOrthogonally() {
        Graph graph = new Graph();
        Node[] nodes = new Node[5];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = graph.createNode();
            // Widths run 30 to 70 in steps of 10 at a fixed height of 30, so the centre check
            // below covers several different half-widths.
            graph.setSize(nodes[i], 30 + 10 * i, 30);
        }
        Edge[] edges = {graph.createEdge(nodes[0], nodes[1]), graph.createEdge(nodes[1], nodes[2]),
            graph.createEdge(nodes[0], nodes[3]), graph.createEdge(nodes[3], nodes[4])};

        GridLayouter layouter = new GridLayouter();
        layouter.setGridSize(25);
        layouter.doLayout(graph);

        assertEquals(5, graph.nodeCount());
        for (int i = 0; i < nodes.length; i++) {
            NodeBox box = graph.getNodeBox(nodes[i]);
            // Centres, not corners, must be multiples of the grid size, with 1e-9 of slack for
            // floating-point error.
            assertEquals(0, box.getCenterX() % 25, 1e-9);
            assertEquals(0, box.getCenterY() % 25, 1e-9);
            for (int j = 0; j < i; j++) {
                NodeBox other = graph.getNodeBox(nodes[j]);
                // Uses strict comparisons, so boxes that only touch along a border do not count as
                // overlapping.
                assertFalse(box.x < other.x + other.width && other.x < box.x + box.width
                        && box.y < other.y + other.height && other.y < box.y + box.height);
            }
        }
        for (int i = 0; i < edges.length; i++) {
            OrthogonalEdgeRouterTest.assertOrthogonal(graph.bendsOf(edges[i]));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAGridSizeBelowOne() {
        // Zero lies below the lower bound of one, so the setter must throw.
        new GridLayouter().setGridSize(0);
    }
}
