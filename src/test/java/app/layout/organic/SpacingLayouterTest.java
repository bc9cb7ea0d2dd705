/*
 * Places a selected node close to an unselected neighbour and runs a spacing layouter with spacing
 * 10. It checks that the unselected node stays put, that the selected node ends at least the
 * spacing clear of it along one axis, and that the edge is kept.
 */
package app.layout.organic;

import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.NodeBox;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpacingLayouterTest {

    @Test
    public void selectedNodeIsMovedOutOfItsNeighbourAndTheMoveIsKept() {
        Graph g = new Graph();
        Node a = g.createNode(), b = g.createNode();
        g.setLocation(a, 10, 5);
        g.setLocation(b, 0, 0);
        g.createEdge(a, b);
        NodeMap selected = g.createNodeMap();
        selected.setBool(a, true);
        g.addDataProvider(LayoutUtil.SELECTED_KEY, selected);

        // The last argument is the current time, so the assertions must hold whatever value a
        // given run receives.
        SpacingLayouter.create(null, 10, 10000, (byte) 1, System.currentTimeMillis()).doLayout(g);

        NodeBox ba = g.getNodeBox(a), bb = g.getNodeBox(b);
        // b is not selected, so it must stay exactly where it was placed.
        assertEquals(0, bb.x, 0);
        assertEquals(0, bb.y, 0);
        // at least the spacing apart along one axis
        assertTrue(ba.x >= bb.x + bb.width + 10 || ba.y >= bb.y + bb.height + 10
            || ba.x + ba.width + 10 <= bb.x || ba.y + ba.height + 10 <= bb.y);
        assertEquals(1, g.edgeCount());
    }
}
