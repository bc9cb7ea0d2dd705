/*
 * Checks that the elliptical bounds for a group contain every corner of two child boxes and an
 * extra shape point given for the third child. A node map of shape point providers is registered
 * under the calculator's key. The returned rectangle is read as the ellipse it bounds and tested
 * with the standard ellipse equation.
 */
package app.layout.organic;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;
import org.junit.Test;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EllipticalGroupBoundsCalculatorTest {

    private static boolean inEllipse(Rectangle2D r, double x, double y) {
        // Half-width and half-height are the ellipse's semi-axes.
        double a = r.getWidth() / 2, b = r.getHeight() / 2;
        double u = (x - r.getCenterX()) / a, v = (y - r.getCenterY()) / b;
        // The point lies inside when the scaled offsets satisfy u² + v² ≤ 1, with 1e-9 of slack
        // for rounding; for a 120 x 100 box centred at (60, 50), x = 120 gives u = 1, so its
        // right-middle point lies on the border.
        return u * u + v * v <= 1 + 1e-9;
    }

    @Test
    public void ellipseHoldsChildCornersAndShapePointOnTheCentreLine() {
        Graph g = new Graph();
        Node group = g.createNode();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.setLocation(a, 0, 0);
        g.setSize(a, 20, 20);
        g.setLocation(b, 100, 0);
        g.setSize(b, 20, 20);
        g.setLocation(c, 50, 80);
        g.setSize(c, 20, 20);
        // the children span x 0..120, so the ellipse centre lies on x = 60
        final Point shapePoint = new Point(60, 150);
        NodeMap shapes = g.createNodeMap();
        // Only c gets a provider, and it returns a one-element list at (60, 150), 50 below c's box
        // at y 80..100, so the ellipse must reach well past the children's own span.
        shapes.set(c, new ShapePointProvider() {
            public List getShapePoints(Graph graph, Node node) {
                List l = new ArrayList();
                l.add(shapePoint);
                return l;
            }
        });
        g.addDataProvider(EllipticalGroupBoundsCalculator.SHAPE_POINT_PROVIDER_KEY, shapes);
        NodeList children = new NodeList();
        children.add(a);
        children.add(b);
        children.add(c);

        Rectangle2D r = new EllipticalGroupBoundsCalculator().calculateBounds(g, group, children);

        // Rejects NaN in any of the four values before the containment checks run.
        assertFalse(Double.isNaN(r.getX()) || Double.isNaN(r.getY()) || Double.isNaN(r.getWidth()) || Double.isNaN(r.getHeight()));
        // The corners of c are not checked here; for c the test checks only its shape point.
        Node[] boxes = {a, b};
        for (int i = 0; i < boxes.length; i++) {
            double x = g.getX(boxes[i]), y = g.getY(boxes[i]), w = g.getWidth(boxes[i]), h = g.getHeight(boxes[i]);
            assertTrue(inEllipse(r, x, y));
            assertTrue(inEllipse(r, x + w, y));
            assertTrue(inEllipse(r, x, y + h));
            assertTrue(inEllipse(r, x + w, y + h));
        }
        assertTrue(inEllipse(r, shapePoint.x, shapePoint.y));
    }
}
