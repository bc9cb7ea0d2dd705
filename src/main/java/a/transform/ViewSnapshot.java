/*
 * Copies a point's coordinates into immutable fields, so later changes to the source point do not
 * reach the snapshot.
 */
package a.transform;

import java.awt.geom.Point2D;

/** A fixed point taken from a view. */
public final class ViewSnapshot implements Transform {
    private final double x;
    private final double y;

    private ViewSnapshot(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static Transform capture(Point2D p) {
        return new ViewSnapshot(p.getX(), p.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
