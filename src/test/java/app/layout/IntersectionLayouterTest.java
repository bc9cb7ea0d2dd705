/*
 * Checks that IntersectionLayouter moves each edge end onto the node outline reported by the
 * IntersectionCalculator registered under the source and target keys. Two small calculators give
 * the outlines: a circle of radius 15 around the centre and the middle of the box side that faces
 * the next point. One test uses each calculator and asserts the resulting ends and bends.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.util.DataProviders;
import org.junit.Test;

public class IntersectionLayouterTest {

    /** The circle of radius 15 around the node centre, hit from the given point backwards along the direction. */
    private static class CircleOutline implements IntersectionCalculator {
        public Point calculateIntersection(NodeBox node, double dx, double dy, double dw, double dh) {
            double r = 15;
            // The code solves |(dx, dy) - t(dw, dh)| = 15 for t; written this way the formula
            // assumes (dw, dh) has length 1.
            double qd = dx * dw + dy * dh;
            double disc = qd * qd - (dx * dx + dy * dy) + r * r;
            // A negative discriminant means the line misses the circle, so no point is returned.
            if (disc < 0) {
                return null;
            }
            // Takes the smaller root. For example, (dx, dy) = (200, 0) with direction (1, 0) gives
            // qd 200, disc 225 and t 185, so the result is (15, 0).
            double t = qd - Math.sqrt(disc);
            return new Point(dx - t * dw, dy - t * dh);
        }
    }

    /** The middle of the box side that faces the next point. */
    private static class SideMiddle implements IntersectionCalculator {
        public Point calculateIntersection(NodeBox node, double dx, double dy, double dw, double dh) {
            double w = node.getWidth() / 2, h = node.getHeight() / 2;
            // Multiplying across compares |dx|/w with |dy|/h, which picks the side that the ray
            // from the centre leaves through. For an 80 by 40 box with the point at (-70, -140),
            // 70*20 = 1400 is less than 140*40 = 5600, so the top middle (0, -20) is chosen.
            return Math.abs(dx) * h > Math.abs(dy) * w ? new Point(dx > 0 ? w : -w, 0) : new Point(0, dy > 0 ? h : -h);
        }
    }

    /**
     * With side middles the new ends are off the old centre-to-bend lines, so the old centres (40,
     * 20) and (240, 220) become extra bends around (170, 80) and the old segments are kept.
     */
    @Test
    public void anEndOffTheOldLineKeepsTheOldSegmentThroughABend() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setSize(a, 80, 40);
        graph.setSize(b, 80, 40);
        graph.setLocation(b, 200, 200);
        Edge e = graph.createEdge(a, b);
        graph.addPoint(e, new Point(170, 80));
        graph.addDataProvider(IntersectionCalculator.sourceIntersectionKey, DataProviders.constant(new SideMiddle()));
        graph.addDataProvider(IntersectionCalculator.targetIntersectionKey, DataProviders.constant(new SideMiddle()));

        new IntersectionLayouter().doLayout(graph);

        // a is 80 by 40 at the origin with centre (40, 20); the bend lies more to the side than
        // up, so the end is the right middle, (80, 20).
        assertPoint(80, 20, graph.getSourcePoint(e));
        // Seen from b's centre (240, 220) the bend is at (-70, -140), mostly vertical, so the end
        // is the top middle, (240, 200).
        assertPoint(240, 200, graph.getTargetPoint(e));
        PointSequence bends = graph.getBends(e);
        assertEquals(3, bends.size());
        assertPoint(40, 20, bends.get(0));
        assertPoint(170, 80, bends.get(1));
        assertPoint(240, 220, bends.get(2));
    }

    @Test
    public void endsLieOnTheOutlineAlongTheirSegments() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setLocation(b, 200, 0);
        Edge straight = graph.createEdge(a, b);
        Edge bent = graph.createEdge(a, b);
        // The two bends lie straight below the node centres, so each end of the bent edge meets
        // the circle directly below its centre.
        graph.addPoint(bent, new Point(15, 100));
        graph.addPoint(bent, new Point(215, 100));
        graph.addDataProvider(IntersectionCalculator.sourceIntersectionKey, DataProviders.constant(new CircleOutline()));
        graph.addDataProvider(IntersectionCalculator.targetIntersectionKey, DataProviders.constant(new CircleOutline()));

        new IntersectionLayouter().doLayout(graph);

        assertPoint(15, 0, graph.getSourcePointRel(straight));
        assertPoint(-15, 0, graph.getTargetPointRel(straight));
        // with bends, each end lies where the segment to its bend crosses the circle
        assertPoint(0, 15, graph.getSourcePointRel(bent));
        assertPoint(0, 15, graph.getTargetPointRel(bent));
        // The ends stay on the existing segments, so no bends are added.
        assertEquals(2, graph.getBends(bent).size());
    }

    /**
     * The 1e-9 tolerance absorbs rounding from the square root in CircleOutline.
     */
    private static void assertPoint(double x, double y, Point p) {
        assertEquals(x, p.x, 1e-9);
        assertEquals(y, p.y, 1e-9);
    }
}
