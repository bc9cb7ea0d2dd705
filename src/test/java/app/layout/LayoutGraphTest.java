/*
 * Checks how Graph keeps edge end points. Setting an absolute source point stores an offset on the
 * bend list. Moving the node moves the absolute point and leaves the offset fixed. setBends and
 * setPoints handle the first and last entries of a path differently.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import org.junit.Test;

/** End points: absolute on the graph, relative to the node centre on the edge path. */
public class LayoutGraphTest {

    @Test
    public void absoluteEndPointsFollowTheNodeRelativeOnesDoNot() {
        Graph graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(t, 100, 0);
        Edge e = graph.createEdge(s, t);

        // Absolute (20, 5) becomes offset (5, -10), so the centre of s is at (15, 15); after
        // moving s to (50, 50), the centre is (65, 65) and the absolute point (70, 55).
        graph.setSourcePoint(e, new Point(20, 5));
        assertEquals(new Point(5, -10), graph.getSourcePointRel(e));
        assertEquals(new Point(5, -10), graph.getBends(e).getSourcePoint());

        graph.setLocation(s, 50, 50);
        assertEquals(new Point(70, 55), graph.getSourcePoint(e));
        assertEquals(new Point(5, -10), graph.getSourcePointRel(e));
    }

    @Test
    public void fullPathAndBendListsKeepEndsApart() {
        Graph graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(t, 100, 0);
        Edge e = graph.createEdge(s, t);
        EntryList path = new EntryList();
        path.add(new Point(30, 15));
        path.add(new Point(60, 40));
        path.add(new Point(100, 15));

        // setBends takes the first and last entries as end points: (30, 15) minus centre (15, 15)
        // gives (15, 0), and (100, 15) minus t's centre (115, 15) gives (-15, 0), leaving only
        // (60, 40) as a bend.
        graph.setBends(e, path);
        assertEquals(1, graph.getBends(e).size());
        assertEquals(new Point(15, 0), graph.getSourcePointRel(e));
        assertEquals(new Point(-15, 0), graph.getTargetPointRel(e));
        assertEquals(path, graph.bendsOf(e));

        // setPoints keeps all three entries as bends, and the absolute source point still reads
        // (30, 15).
        graph.setPoints(e, path);
        assertEquals(3, graph.getBends(e).size());
        assertEquals(new Point(30, 15), graph.getSourcePoint(e));
    }
}
