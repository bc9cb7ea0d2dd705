package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.util.DataProviders;
import org.junit.Test;

public class PartitionOrientationTest {

    @Test
    public void leftToRightTurnsTheTopToBottomLayoutBy90Degrees() {
        final Graph graph = new Graph();
        final Node a = graph.createNode();
        final Node b = graph.createNode();
        graph.setSize(a, 40, 20);
        graph.setSize(b, 40, 20);
        final Edge e = graph.createEdge(a, b);
        // The trailing (0, -1) is the label box's up vector; the test later checks that it is
        // unchanged.
        final EdgeLabelLayout label = new EdgeLabelLayout(new LabelBox(0, 0, 16, 8, 0, -1));
        graph.setDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY,
                DataProviders.constant(new EdgeLabelLayout[] {label}));
        // the source end must leave east, in the direction of the flow
        graph.setDataProvider(EdgeLabelKeys.SOURCE_KEY,
                DataProviders.constant(ByteFlag.create((byte) 4, false)));
        // The turned frame exists only while the child runs, so what the child sees is recorded
        // here.
        final double[] seen = new double[3];

        // Orientation 1 is the left-to-right case this test checks.
        PartitionOrientation stage = new PartitionOrientation((byte) 1);
        stage.setChildLayouter(new LayoutContext() {
            public void doLayout(Graph g) {
                // top to bottom: a above b, the edge leaves a's bottom and bends on the way down
                seen[0] = g.getWidth(a);
                seen[1] = g.getHeight(a);
                seen[2] = ByteFlag.getSourceConstraint(g, e).getSide();
                g.setCenter(a, 0, 0);
                g.setCenter(b, 30, 100);
                g.setSourcePointRel(e, new Point(0, 10));
                g.setTargetPointRel(e, new Point(0, -10));
                g.clearBends(e);
                g.addPoint(e, new Point(0, 50));
                g.addPoint(e, new Point(30, 50));
                label.getBox().setCenter(new Point(10, 50));
            }

            public boolean canLayout(Graph g) {
                return true;
            }
        });
        stage.doLayout(graph);

        // the child worked in the turned frame, where a's box is 20 wide and 40 high
        assertEquals(20, seen[0], 0);
        assertEquals(40, seen[1], 0);
        // and the east constraint as south, the flow direction there
        assertEquals(2, seen[2], 0);
        // Afterwards the graph again holds the original east constraint.
        assertEquals(4, ByteFlag.getSourceConstraint(graph, e).getSide());
        // (x, y) of the child comes out as (y, -x): the flow runs to the right
        assertEquals(new Point(0, 0), graph.getCenter(a));
        // Child (30, 100) becomes (100, -30). The same map sends the end points (0, ±10) to (±10,
        // 0), the bends to (50, 0) and (50, -30), and the label centre (10, 50) to (50, -10).
        assertEquals(new Point(100, -30), graph.getCenter(b));
        // b's size comes back unswapped.
        assertEquals(40, graph.getWidth(b), 0);
        assertEquals(20, graph.getHeight(b), 0);
        assertEquals(new Point(10, 0), graph.getSourcePointRel(e));
        assertEquals(new Point(-10, 0), graph.getTargetPointRel(e));
        assertEquals(new Point(50, 0), graph.getBends(e).getPoint(0));
        assertEquals(new Point(50, -30), graph.getBends(e).getPoint(1));
        assertEquals(new Point(50, -10), label.getBox().getCenter());
        // Only the label's position turns; its up vector stays (0, -1).
        assertEquals(new Point(0, -1), new Point(label.getBox().dx(), label.getBox().dy()));
        // the orientation is published only while the child runs
        assertEquals(null, graph.getDataProvider("PARTITION_ORIENTATION_DPKEY"));
    }
}
