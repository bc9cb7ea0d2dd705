package app.layout;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EntryList;

/**
 * Geometry of node boxes and edge paths.
 */
public class GeometryUtil {
    private GeometryUtil() {
    }

    /** The union of the boxes of the nodes, as a new rectangle; empty at (0, 0) for no nodes. */
    public static Rectangle2D getBounds(Graph graph, Cursor nodes) {
        Rectangle2D r = null;
        // Resets the cursor first, so even a cursor read to its end counts every node.
        for (nodes.reset(); nodes.ok(); nodes.next()) {
            NodeBox b = graph.getNodeBox(nodes.node());
            Rectangle2D nb = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
            if (r == null) {
                r = nb;
            } else {
                r.add(nb);
            }
        }
        // No nodes give an empty rectangle at (0, 0).
        return r == null ? new Rectangle2D.Double() : r;
    }

    /** True if a segment of the edge's full path meets the rectangle. */
    public static boolean intersects(Graph graph, Edge e, Rectangle2D r) {
        EntryList path = graph.bendsOf(e);
        Point prev = null;
        for (int i = 0; i < path.size(); i++) {
            Point p = (Point) path.get(i);
            // The first point is tested for containment only; each later point is tested with the
            // segment from the point before it.
            if (r.contains(p.x, p.y) || prev != null && r.intersectsLine(new Line2D.Double(prev.x, prev.y, p.x, p.y))) {
                return true;
            }
            prev = p;
        }
        return false;
    }
}
