package app.layout;

import app.graph.Cursor;
import app.graph.EdgeCursor;

import java.awt.geom.Rectangle2D;

/**
 * Bounds of parts of a layout graph.
 */
public class GraphExtents {
    private GraphExtents() {
    }

    /**
     * The union of the boxes of the nodes and the points of the edges; with withNodeLabels and
     * withEdgeLabels also of their label boxes. The flag bends leaves the edge bends out when
     * false.
     */
    public static Rectangle2D calcBounds(Graph graph, Cursor nodes, EdgeCursor edges, boolean withNodeLabels,
            boolean withEdgeLabels, boolean bends) {
        // Stays null until the first box or point, so no starting rectangle widens the union.
        Rectangle2D r = null;
        // Both cursors are advanced to their end.
        for (; nodes.ok(); nodes.next()) {
            NodeBox b = graph.getNodeBox(nodes.node());
            r = add(r, new Rectangle2D.Double(b.x, b.y, b.width, b.height));
            LabelSource[] labels = withNodeLabels ? graph.getNodeLabels(nodes.node()) : new LabelSource[0];
            for (int i = 0; i < labels.length; i++) {
                r = add(r, rect(labels[i].getOrientedBox().getBounds()));
            }
        }
        for (; edges.ok(); edges.next()) {
            // Without bends, only the source and target points count.
            java.util.List points = bends ? graph.bendsOf(edges.edge()) : java.util.Arrays.asList(
                    new app.geom.Point[] {graph.getSourcePoint(edges.edge()), graph.getTargetPoint(edges.edge())});
            for (int i = 0; i < points.size(); i++) {
                app.geom.Point p = (app.geom.Point) points.get(i);
                // A point enters as a zero-size rectangle; add still stretches the union to reach
                // it.
                r = add(r, new Rectangle2D.Double(p.x, p.y, 0, 0));
            }
            EdgeLabelLayout[] labels = withEdgeLabels ? graph.getEdgeLabels(edges.edge()) : new EdgeLabelLayout[0];
            for (int i = 0; i < labels.length; i++) {
                r = add(r, rect(labels[i].getOrientedBox().getBounds()));
            }
        }
        // No nodes and no edges yield an empty rectangle of size -1 by -1.
        return r == null ? new Rectangle2D.Double(0, 0, -1, -1) : r;
    }

    private static Rectangle2D rect(app.geom.Bounds b) {
        return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
    }

    private static Rectangle2D add(Rectangle2D r, Rectangle2D s) {
        if (r == null) {
            return s;
        }
        r.add(s);
        return r;
    }
}
