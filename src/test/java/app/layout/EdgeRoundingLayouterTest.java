/*
 * Checks that EdgeRoundingLayouter drops bends that repeat their neighbour within a tiny tolerance
 * or lie on a straight line through their neighbours, keeps all the others, and does not move the
 * edge ends.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

public class EdgeRoundingLayouterTest {

    private Graph graph;
    private Edge edge;

    /**
     * The asserted end points (15, 25) and (215, 15) show node centres at (15, 15) and (215, 15);
     * the source port sits 10 below its centre.
     */
    private void twoNodes() {
        graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(s, 0, 0);
        graph.setLocation(t, 200, 0);
        edge = graph.createEdge(s, t);
        graph.setSourcePointRel(edge, new Point(0, 10));
    }

    /**
     * Worked trace: (50, 25) lies on the line from the source (15, 25) to (80, 25); (50,
     * 25.0000001) repeats it within tolerance; (150, 60) lies between (100, 60) and (180, 60).
     * That leaves three bends.
     */
    @Test
    public void removesCollinearAndDuplicateBendsOnly() {
        twoNodes();
        graph.addPoint(edge, new Point(50, 25));
        graph.addPoint(edge, new Point(50, 25.0000001));
        graph.addPoint(edge, new Point(80, 25));
        graph.addPoint(edge, new Point(100, 60));
        graph.addPoint(edge, new Point(150, 60));
        graph.addPoint(edge, new Point(180, 60));
        new EdgeRoundingLayouter().doLayout(graph);

        PointSequence bends = graph.getBends(edge);
        assertEquals(3, bends.size());
        assertEquals(new Point(80, 25), bends.getPoint(0));
        assertEquals(new Point(100, 60), bends.getPoint(1));
        assertEquals(new Point(180, 60), bends.getPoint(2));
        assertEquals(new Point(15, 25), graph.getSourcePoint(edge));
        assertEquals(new Point(215, 15), graph.getTargetPoint(edge));
    }

    @Test
    public void keepsTheBendBeforeATargetThatItAlmostTouches() {
        // The target is never dropped as a duplicate, so the bends stay as they are.
        twoNodes();
        // This bend turns the route, so it is not collinear and must stay even though it nearly
        // coincides with the next bend.
        graph.addPoint(edge, new Point(100, 100));
        graph.addPoint(edge, new Point(215, 15.0000005));
        EdgeRoundingLayouter layouter = new EdgeRoundingLayouter();
        // The factor is set to 10 for this run; the assertions show that even then neither bend is
        // removed.
        layouter.setScalingFactor(10);
        layouter.doLayout(graph);

        PointSequence bends = graph.getBends(edge);
        assertEquals(2, bends.size());
        assertEquals(new Point(100, 100), bends.getPoint(0));
        assertEquals(new Point(215, 15.0000005), bends.getPoint(1));
    }
}
