package app.geom;

import java.awt.geom.Rectangle2D;

/** An axis-parallel rectangle: upper-left corner (x, y) and size; w and h always equal width and height. */
public class Bounds {
    /**
     * w and h repeat width and height; only the constructors and setFrame write both.
     */
    public double x;
    public double y;
    public double width;
    public double height;
    public double w;
    public double h;

    public Bounds() {
    }

    public Bounds(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.w = w;
        this.h = h;
    }

    public Bounds(Bounds b) {
        this(b.x, b.y, b.width, b.height);
    }

    public Bounds(Rectangle2D r) {
        this(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Every mutator goes through here. */
    protected void setFrame(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.w = w;
        this.h = h;
    }

    public void setLocation(double x, double y) {
        setFrame(x, y, width, height);
    }

    public double getX() {
        return x;
    }

    public double x() {
        return getX();
    }

    public double left() {
        return getX();
    }

    public double getMinX() {
        return getX();
    }

    public double getY() {
        return y;
    }

    public double y() {
        return getY();
    }

    public double top() {
        return getY();
    }

    public double getMinY() {
        return getY();
    }

    public double getWidth() {
        return width;
    }

    public double width() {
        return getWidth();
    }

    public double getHeight() {
        return height;
    }

    public double height() {
        return getHeight();
    }

    public double getMaxX() {
        return x + width;
    }

    public double getMaxY() {
        return y + height;
    }

    /** The upper-left corner. */
    public Point getLocation() {
        return new Point(x, y);
    }

    /** Border included. */
    public boolean contains(Point p) {
        return contains(x, y, width, height, p.x, p.y, true);
    }

    /** Borders included. */
    public boolean contains(Bounds b) {
        return b.x >= x && b.y >= y && b.x + b.width <= x + width && b.y + b.height <= y + height;
    }

    /** The gap between the two rectangles; 0 if they touch or overlap. */
    public double distanceTo(Bounds b) {
        // The gap on each axis is 0 where the projections overlap; e.g. offsets of 3 on x and 4 on
        // y give a distance of 5.
        double dx = Math.max(0, Math.max(b.x - (x + width), x - (b.x + b.width)));
        double dy = Math.max(0, Math.max(b.y - (y + height), y - (b.y + b.height)));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Closed rectangles: touching counts. */
    public static boolean intersects(Bounds a, Bounds b) {
        // Equal edge coordinates count, so boxes that share only a side or a corner intersect.
        return a.x <= b.x + b.width && b.x <= a.x + a.width
            && a.y <= b.y + b.height && b.y <= a.y + a.height;
    }

    /** The point lies in the box grown by tol on every side (border included). */
    public static boolean contains(Bounds b, Point p, double tol) {
        // E.g. tol 2 on (0, 0, 10, 5) tests the point against (-2, -2, 14, 9).
        return contains(b.x - tol, b.y - tol, b.width + 2 * tol, b.height + 2 * tol, p.x, p.y, true);
    }

    /** Whether (px, py) lies in the rectangle; inclusive decides whether the border counts. */
    public static boolean contains(double x, double y, double w, double h, double px, double py,
            boolean inclusive) {
        if (inclusive) {
            return px >= x && py >= y && px <= x + w && py <= y + h;
        }
        return px > x && py > y && px < x + w && py < y + h;
    }
}
