package routing;

import app.geom.Point;
import app.graph.Edge;

/**
 * A port of an edge on the top or bottom side of a node box.
 */
class Anchor {
    private final Edge edge;
    private double x;
    private double y;

    Anchor(Edge edge, double x, double y) {
        this.edge = edge;
        this.x = x;
        this.y = y;
    }

    Edge getEdge() {
        return edge;
    }

    double getX() {
        return x;
    }

    double getY() {
        return y;
    }

    Point getLocation() {
        // Each call gives a fresh point, so changing it leaves the anchor in place; only moveBy
        // shifts the anchor.
        return new Point(x, y);
    }

    void moveBy(double dx, double dy) {
        x += dx;
        y += dy;
    }
}
