/*
 * Checks that ElementDataStage, around a child layout, keeps the source end at the absolute point
 * set before the run, where the ByteFlag is made with true, while the target end, flagged false,
 * takes the port the child assigns.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

public class ElementDataStageTest {

    @Test
    public void strongEndKeepsItsPointWhileWeakEndFollowsTheChild() {
        final Graph graph = new Graph();
        final Node s = graph.createNode();
        Node t = graph.createNode();
        graph.setLocation(t, 200, 0);
        final Edge e = graph.createEdge(s, t);
        graph.setSourcePoint(e, new Point(15, 0));
        graph.setTargetPoint(e, new Point(215, 30));

        DataMap sources = new DataMap();
        // Source and target get different byte values and opposite booleans; the test only asserts
        // the resulting end points.
        sources.set(e, ByteFlag.create((byte) 1, true));
        DataMap targets = new DataMap();
        targets.set(e, ByteFlag.create((byte) 2, false));
        graph.addDataProvider(EdgeLabelKeys.SOURCE_KEY, sources);
        graph.addDataProvider(EdgeLabelKeys.TARGET_KEY, targets);

        ElementDataStage stage = new ElementDataStage();
        stage.setChildLayouter(new LayoutContext() {
            public void doLayout(Graph g) {
                // The child moves s and resets both ports, so the kept source point shows that the
                // stage restored it after the child ran.
                g.setLocation(s, 0, 100);
                g.setSourcePointRel(e, new Point(15, 0));
                g.setTargetPointRel(e, new Point(-15, 0));
            }

            public boolean canLayout(Graph g) {
                return true;
            }
        });
        stage.doLayout(graph);

        assertEquals(new Point(15, 0), graph.getSourcePoint(e));
        // t is at location (200, 0), so its centre is (215, 15); the child's relative port (-15,
        // 0) then gives the target point (200, 15).
        assertEquals(new Point(200, 15), graph.getTargetPoint(e));
    }
}
