/*
 * Checks that SelectionLabelLayout reroutes an edge that touches a node marked true under the
 * grouping key into an orthogonal path, leaves an edge between unmarked nodes without bends, and
 * afterwards puts back the exact SELECTED_EDGES provider the caller had registered.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.grouping.GroupingKeys;
import org.junit.Test;

/** After the child, the edges at group nodes are rerouted orthogonally, the others kept. */
public class SelectionLabelLayoutTest {
    private final Graph g = new Graph();

    private Node node(double x, double y, double size) {
        Node v = g.createNode();
        g.setSize(v, size, size);
        g.setLocation(v, x, y);
        return v;
    }

    @Test
    public void edgesAtGroupNodesAreReroutedAndTheCallersSelectionComesBack() {
        // The group node is a 100 by 100 box at the origin, and the three plain nodes are 20 by 20
        // boxes placed well away from it.
        Node group = node(0, 0, 100);
        Node x = node(300, 200, 20);
        Node y = node(300, 400, 20);
        Node z = node(500, 500, 20);
        Edge atGroup = g.createEdge(group, x);
        Edge other = g.createEdge(y, z);
        DataMap groups = new DataMap();
        // Only the group node is set to true; the other nodes have no entry in the map.
        groups.setBool(group, true);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        DataMap callers = new DataMap();
        // This map is empty. It is registered only so the test can check by identity that the same
        // object is back after the layout.
        g.addDataProvider(LayoutContext.SELECTED_EDGES, callers);

        new SelectionLabelLayout().doLayout(g);

        EntryList path = g.bendsOf(atGroup);
        // More than two entries means the rerouted path has at least one turn. The loop checks
        // that each pair of neighbouring points shares an x or a y, so every segment is horizontal
        // or vertical.
        assertTrue(path.size() > 2);
        for (int i = 0; i + 1 < path.size(); i++) {
            Point p = (Point) path.get(i);
            Point q = (Point) path.get(i + 1);
            assertTrue(p.x == q.x || p.y == q.y);
        }
        // The edge between plain nodes had no bends before the layout and must still have none.
        assertEquals(0, g.getPointList(other).size());
        assertSame(callers, g.getDataProvider(LayoutContext.SELECTED_EDGES));
    }
}
