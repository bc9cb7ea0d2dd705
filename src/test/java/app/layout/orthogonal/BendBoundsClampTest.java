/*
 * Checks that clamping moves an edge's source and target points into their own node boxes and
 * leaves the inner bend as it is.
 */
package app.layout.orthogonal;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import org.junit.Test;

public class BendBoundsClampTest {

    @Test
    public void endPointsLandInTheirOwnNodeBoxes() {
        Graph graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(s, 0, 0);
        graph.setLocation(t, 100, 0);
        Edge e = graph.createEdge(s, t);
        graph.setSourcePoint(e, new Point(-10, 50));
        graph.addPoint(e, new Point(60, 15));
        graph.setTargetPoint(e, new Point(150, -20));

        new BendBoundsClamp().doLayout(graph);

        // The expected values fit boxes spanning 0..30 and 100..130 on x and 0..30 on y: the
        // source (-10, 50) clamps to (0, 30) and the target (150, -20) clamps to (130, 0).
        assertEquals(new Point(0, 30), graph.getSourcePoint(e));
        assertEquals(new Point(130, 0), graph.getTargetPoint(e));
        assertEquals(new Point(60, 15), graph.getBends(e).getPoint(0));
    }
}
