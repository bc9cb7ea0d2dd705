package routing;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The box of the nodes placed so far and the segments routed between them. The in-edges of an
 * added node that are not routed yet are anchors on its top side and its out-edges anchors on the
 * bottom side, both ordered by x.
 */
class NodeBox {
    private static final Comparator BY_X = new Comparator() {
        public int compare(Object a, Object b) {
            return app.util.Sorting.compare(((Anchor) a).getX(), ((Anchor) b).getX());
        }
    };

    /**
     * An empty box starts inverted, min above max, so the first include sets all four bounds.
     */
    private double minX = Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;
    private double offsetX;
    private double offsetY;
    private final List upper = new ArrayList();
    private final List lower = new ArrayList();

    /**
     * Anchors take the edge's current end x and the box's top or bottom y. Both lists are fully
     * re-sorted on each add, and the stable sort keeps insertion order among equal x.
     */
    void addNode(Node node, Graph graph) {
        app.layout.NodeBox b = graph.getNodeBox(node);
        include(b.x, b.y);
        include(b.x + b.width, b.y + b.height);
        for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
            Point p = graph.getTargetPoint(ec.edge());
            upper.add(new Anchor(ec.edge(), p.x, b.y));
        }
        for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
            Point p = graph.getSourcePoint(ec.edge());
            lower.add(new Anchor(ec.edge(), p.x, b.y + b.height));
        }
        Collections.sort(upper, BY_X);
        Collections.sort(lower, BY_X);
    }

    /** The edge is routed inside the box: its anchors go. */
    void addEdge(Edge edge) {
        remove(upper, edge);
        remove(lower, edge);
    }

    private static void remove(List anchors, Edge edge) {
        // Runs backwards so a removal does not skip the next element. Every anchor of the edge
        // leaves both lists.
        for (int i = anchors.size() - 1; i >= 0; i--) {
            if (((Anchor) anchors.get(i)).getEdge() == edge) {
                anchors.remove(i);
            }
        }
    }

    void addSegment(double x1, double y1, double x2, double y2) {
        include(x1, y1);
        include(x2, y2);
    }

    private void include(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    /** Takes in the other box; with keepAnchors its anchors join this box's. */
    void merge(NodeBox other, boolean keepAnchors) {
        include(other.minX, other.minY);
        include(other.maxX, other.maxY);
        if (keepAnchors) {
            // Both boxes then hold the same Anchor objects, so translating either box moves them
            // for both.
            upper.addAll(other.upper);
            lower.addAll(other.lower);
            Collections.sort(upper, BY_X);
            Collections.sort(lower, BY_X);
        }
    }

    /**
     * Anchors move with the box, and the offset adds up over calls.
     */
    void translate(double dx, double dy) {
        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
        offsetX += dx;
        offsetY += dy;
        for (int i = 0; i < upper.size(); i++) {
            ((Anchor) upper.get(i)).moveBy(dx, dy);
        }
        for (int i = 0; i < lower.size(); i++) {
            ((Anchor) lower.get(i)).moveBy(dx, dy);
        }
    }

    double getMinX() {
        return minX;
    }

    double getMaxX() {
        return maxX;
    }

    double getMinY() {
        return minY;
    }

    double getMaxY() {
        return maxY;
    }

    Extent getExtent() {
        return new Extent(minX, maxX, minY, maxY);
    }

    /**
     * This is the live list; changes made through it change the box.
     */
    List getUpperAnchors() {
        return upper;
    }

    List getLowerAnchors() {
        return lower;
    }

    /** Replaces the box by the given footprint. */
    void setFootprint(Bounds footprint) {
        // Only the bounds change; the anchors and the offset stay as they are.
        minX = footprint.x;
        minY = footprint.y;
        maxX = footprint.x + footprint.width;
        maxY = footprint.y + footprint.height;
    }

    /** How far the box has been moved since it was made. */
    double getOffsetX() {
        return offsetX;
    }

    double getOffsetY() {
        return offsetY;
    }
}
