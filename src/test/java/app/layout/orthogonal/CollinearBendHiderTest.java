/*
 * Wraps a fake core layouter in the collinear bend hider. It checks that a bend lying on a
 * straight run is hidden from the core, and that afterwards it is put back at the same relative
 * position on the run the core moved.
 */
package app.layout.orthogonal;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.PointSequence;
import org.junit.Test;

public class CollinearBendHiderTest {

    /** Records the bends it sees, then moves the corner bend and the target node. */
    static class MovingCore implements LayoutContext {
        /**
         * Number of bends the core saw, read by the test after the run.
         */
        int seenBends;

        public void doLayout(Graph graph) {
            Edge e = graph.getEdgeArray()[0];
            seenBends = graph.getBends(e).size();
            // Index 0 is the only bend the core sees, the corner at (115, 15), because the other
            // bend is hidden.
            graph.getBends(e).setPoint(0, 95, 15);
            graph.setLocation(e.target(), 80, 100);
        }

        public boolean canLayout(Graph graph) {
            return true;
        }
    }

    @Test
    public void hiddenPointsComeBackAtTheSameFraction() {
        Graph graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(s, 0, 0);
        graph.setLocation(t, 100, 100);
        Edge e = graph.createEdge(s, t);
        graph.addPoint(e, new Point(40, 15));
        graph.addPoint(e, new Point(115, 15));
        MovingCore core = new MovingCore();

        new CollinearBendHider(core).doLayout(graph);

        assertEquals(1, core.seenBends);
        PointSequence bends = graph.getBends(e);
        assertEquals(2, bends.size());
        // With the run starting at (15, 15), the centre of s's box, the hidden (40, 15) sat a
        // quarter of the way to (115, 15); once the corner moves to (95, 15), the same quarter
        // gives 15 + 0.25 * 80 = 35.
        assertEquals(new Point(35, 15), bends.getPoint(0));
        assertEquals(new Point(95, 15), bends.getPoint(1));
    }
}
