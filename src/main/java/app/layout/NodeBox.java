package app.layout;

import app.geom.Bounds;

/**
 * The box of a node: upper-left corner and size. The box that a graph hands out is the node's own.
 */
public class NodeBox extends Bounds {
    public NodeBox(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public void setPosition(double x, double y) {
        setLocation(x, y);
    }

    public void setCenter(double cx, double cy) {
        // Keeps the size: width 40, height 20 centred at (100, 50) puts the corner at (80, 40).
        setLocation(cx - width / 2, cy - height / 2);
    }

    public void setOffset(double cx, double cy) {
        setCenter(cx, cy);
    }

    public void moveBy(double dx, double dy) {
        setLocation(x + dx, y + dy);
    }

    public void setSize(double w, double h) {
        // Keeps the upper-left corner, so the centre moves by half the change in size.
        setFrame(x, y, w, h);
    }
}
