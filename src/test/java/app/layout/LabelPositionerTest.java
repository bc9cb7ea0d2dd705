/*
 * Builds two nodes with one edge from a to b that bends at (15, 215), then asks LabelPositioner
 * for a placement under three pairs of boolean flags and checks the returned side and strength.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

public class LabelPositionerTest {

    @Test
    public void placementIsTheSideWhereTheRouteLeavesTheBox() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(b, 200, 200);
        Edge e = graph.createEdge(a, b);
        graph.addPoint(e, new Point(15, 215));

        LabelPositioner positioner = new LabelPositioner();
        // Setting only the first flag gives side 2 instead of the 8 that both false give; setting
        // both flags must give a strong placement.
        assertEquals(2, positioner.choosePlacement(graph, e, true, false).getSide());
        assertEquals(8, positioner.choosePlacement(graph, e, false, false).getSide());
        assertEquals(true, positioner.choosePlacement(graph, e, true, true).isStrong());
    }
}
