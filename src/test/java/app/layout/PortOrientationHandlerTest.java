/*
 * Checks how PortOrientationHandler moves edge label styles and boxes into a turned frame and
 * back. mirrorLabels swaps the end bit and the side bit, and restoreLabels undoes that.
 * registerLabel turns the angle and the box for a placement side under the orientation published
 * on the graph. unregisterLabel restores the style and maps the box centre back. A second test
 * checks that mirroring keeps the margin.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.Node;
import app.util.DataProviders;
import org.junit.Test;

public class PortOrientationHandlerTest {

    @Test
    public void labelStylesGoIntoTheTurnedFrameAndComeBackEqual() {
        Graph graph = new Graph();
        Node s = graph.createNode();
        Node t = graph.createNode();
        graph.createEdge(s, t);
        LabelStyle style = new LabelStyle();
        style.addBits1((byte) 1); // at the source
        style.addBits2((byte) 16); // left of the edge
        style.addBits4((byte) 1); // angle relative to the alignment
        style.setAngle(0.3);
        // The label gets its own LabelStyle built from style; the later equality checks compare
        // against style.
        EdgeLabelLayout label = new EdgeLabelLayout("a", new LabelStyle(style));
        label.setBox(new LabelBox(0, 0, 10, 4, 0, -1));
        graph.setDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY,
                DataProviders.constant(new EdgeLabelLayout[] {label}));
        // The handler finds the orientation under this key; orientation 1 drives the quarter turn
        // checked below.
        graph.setDataProvider("PARTITION_ORIENTATION_DPKEY",
                DataProviders.constant(new PartitionOrientation((byte) 1)));
        PortOrientationHandler handler = new PortOrientationHandler();

        // mirrored: the ends and the sides of the edge swap, the angle stays
        handler.mirrorLabels(graph);
        assertTrue(label.getStyle().isAtTarget());
        // Mirroring turns side 16 into 32.
        assertEquals(32, label.getStyle().getSide());
        assertEquals(0.3, label.getStyle().getAngle(), 0);
        handler.restoreLabels(graph);
        assertEquals(style, label.getStyle());

        // registered with EAST under orientation 1: the alignment turns to SOUTH, a quarter turn
        handler.registerLabel(graph, label, PlacementSide.EAST);
        assertEquals(0.3 + Math.PI / 2, label.getStyle().getAngle(), 1e-12);
        assertEquals(32, label.getStyle().getSide());
        // the box is turned to the up vector of the alignment, in its place
        Point up = PortOrientationHandler.computeOffset(label.getStyle(), PlacementSide.EAST);
        assertEquals(up.x, label.getBox().dx(), 1e-9);
        assertEquals(up.y, label.getBox().dy(), 1e-9);
        // The up vector must differ from the starting direction (0, -1), otherwise the turn of the
        // box could not be seen.
        assertTrue(Math.abs(up.y + 1) > 0.1);
        // Only the direction of the box changes; its position stays at the origin.
        assertEquals(0, label.getBox().position().x, 0);
        assertEquals(0, label.getBox().position().y, 0);
        // A centre of (3, 5) in the turned frame comes back as (5, -3), which maps (x, y) to (y,
        // -x).
        label.getBox().setCenter(new Point(3, 5));
        handler.unregisterLabel(graph, label);
        assertEquals(style, label.getStyle());
        Point c = label.getBox().getCenter();
        assertEquals(5, c.x, 1e-9);
        assertEquals(-3, c.y, 1e-9);
    }

    @Test
    public void mirroredLabelKeepsItsMargin() {
        Graph graph = new Graph();
        graph.createEdge(graph.createNode(), graph.createNode());
        LabelStyle style = new LabelStyle();
        style.setMargin(7);
        EdgeLabelLayout label = new EdgeLabelLayout("a", style);
        graph.setDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY,
                DataProviders.constant(new EdgeLabelLayout[] {label}));
        new PortOrientationHandler().mirrorLabels(graph);
        assertEquals(7, label.getStyle().margin(), 0);
    }
}
