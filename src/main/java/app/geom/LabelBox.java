package app.geom;

/**
 * An oriented label box: width w, height h, an anchor point (x, y) and an up vector. The anchor is
 * the lower-left corner of the label as seen with its up vector; for the up vector (0, -1) the box
 * covers (x, y - h, w, h).
 */
public class LabelBox {
    /**
     * (x, y) is the anchor corner, not the upper-left one; getBounds gives the axis-parallel box.
     */
    private double x;
    private double y;
    private double w;
    private double h;
    private double upX;
    private double upY;

    public LabelBox(double x, double y, double w, double h, double upX, double upY) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        setXY(upX, upY);
    }

    /** The axis-parallel box with up vector (0, -1). */
    public LabelBox(Bounds b) {
        // With up (0, -1) the anchor is the lower-left corner, so it sits on the bottom edge, y +
        // height.
        this(b.x, b.y + b.height, b.width, b.height, 0, -1);
    }

    public LabelBox(LabelBox b) {
        this(b.x, b.y, b.w, b.h, b.upX, b.upY);
    }

    public LabelBox copy() {
        return new LabelBox(this);
    }

    /** The axis-parallel bounding box of the four corners. */
    public Bounds getBounds() {
        Point[] c = corners(this);
        double minX = c[0].x;
        double minY = c[0].y;
        double maxX = c[0].x;
        double maxY = c[0].y;
        for (int i = 1; i < 4; i++) {
            minX = Math.min(minX, c[i].x);
            minY = Math.min(minY, c[i].y);
            maxX = Math.max(maxX, c[i].x);
            maxY = Math.max(maxY, c[i].y);
        }
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    public Bounds getBoundingBox() {
        return getBounds();
    }

    public Point getCenter() {
        // The anchor plus half the width vector (-upY, upX) * w and half the up vector * h. E.g.
        // up (0, -1), anchor (0, 10), w 4, h 2 gives the centre (2, 9).
        return new Point(x - upY * w / 2 + upX * h / 2, y + upX * w / 2 + upY * h / 2);
    }

    public Point center() {
        return getCenter();
    }

    /** Moves the box so that its centre is c; the up vector stays. */
    public void setCenter(Point c) {
        // Inverse of getCenter for the current size and up vector.
        setLocation(c.x + upY * w / 2 - upX * h / 2, c.y - upX * w / 2 - upY * h / 2);
    }

    /** The anchor point. */
    public Point position() {
        return new Point(x, y);
    }

    public Point toPoint() {
        return position();
    }

    /** The anchor point as a pair. */
    public Anchor getAnchor() {
        return new Anchor(x, y);
    }

    public void setPoint(Point p) {
        setLocation(p.x, p.y);
    }

    /** Moves the anchor point to (x, y). */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void moveTo(double x, double y) {
        setLocation(x, y);
    }

    /** A copy moved by (dx, dy). */
    public LabelBox translate(double dx, double dy) {
        // Returns a new box and leaves this one in place, unlike setLocation.
        return new LabelBox(x + dx, y + dy, w, h, upX, upY);
    }

    public double getWidth() {
        return w;
    }

    public double width() {
        return getWidth();
    }

    public double getHeight() {
        return h;
    }

    public double height() {
        return getHeight();
    }

    public Anchor getSize() {
        return new Anchor(w, h);
    }

    /** x of the (unit) up vector. */
    public double dx() {
        return upX;
    }

    /** y of the (unit) up vector. */
    public double dy() {
        return upY;
    }

    /** Sets the up vector; it is stored with length 1. */
    public void setXY(double upX, double upY) {
        // The up vector must not be zero: 0 / 0 gives NaN components.
        double len = Math.sqrt(upX * upX + upY * upY);
        this.upX = upX / len;
        this.upY = upY / len;
    }

    /** The corners: anchor, then along the width, then up, then back. */
    public static Point[] corners(LabelBox b) {
        // the width runs along the up vector turned a quarter turn: (-upY, upX)
        double wx = -b.upY * b.w;
        double wy = b.upX * b.w;
        double hx = b.upX * b.h;
        double hy = b.upY * b.h;
        return new Point[] {
            new Point(b.x, b.y),
            new Point(b.x + wx, b.y + wy),
            new Point(b.x + wx + hx, b.y + wy + hy),
            new Point(b.x + hx, b.y + hy)
        };
    }

    /** Whether the two oriented boxes overlap by more than eps (separating axis test). */
    public static boolean overlaps(LabelBox a, LabelBox b, double eps) {
        Point[] ca = corners(a);
        Point[] cb = corners(b);
        // The separating axes are the width and up directions of both boxes. setXY makes them unit
        // vectors, so the depths are plain lengths.
        double[] axes = {-a.upY, a.upX, a.upX, a.upY, -b.upY, b.upX, b.upX, b.upY};
        for (int i = 0; i < axes.length; i += 2) {
            double depth = Math.min(max(ca, axes[i], axes[i + 1]), max(cb, axes[i], axes[i + 1]))
                - Math.max(min(ca, axes[i], axes[i + 1]), min(cb, axes[i], axes[i + 1]));
            // An overlap of at most eps on any axis counts as apart, so for eps >= 0 boxes that
            // only touch do not overlap.
            if (depth <= eps) {
                return false;
            }
        }
        return true;
    }

    private static double max(Point[] c, double ax, double ay) {
        double m = c[0].x * ax + c[0].y * ay;
        for (int i = 1; i < c.length; i++) {
            m = Math.max(m, c[i].x * ax + c[i].y * ay);
        }
        return m;
    }

    private static double min(Point[] c, double ax, double ay) {
        double m = c[0].x * ax + c[0].y * ay;
        for (int i = 1; i < c.length; i++) {
            m = Math.min(m, c[i].x * ax + c[i].y * ay);
        }
        return m;
    }

    /**
     * Whether the segment comes within eps of the box, i.e. meets the box grown by eps on every
     * side; a negative eps shrinks the box, so the segment must reach that deep into it.
     */
    public static boolean reaches(LabelBox b, Segment s, double eps) {
        // box frame: u along the width, v along the up vector; the box is [0,w] x [0,h]
        double u0 = (s.start().x - b.x) * -b.upY + (s.start().y - b.y) * b.upX;
        double v0 = (s.start().x - b.x) * b.upX + (s.start().y - b.y) * b.upY;
        double u1 = (s.end().x - b.x) * -b.upY + (s.end().y - b.y) * b.upX;
        double v1 = (s.end().x - b.x) * b.upX + (s.end().y - b.y) * b.upY;
        // When a negative eps shrinks the box below zero size, nothing is left to reach.
        if (b.w + 2 * eps < 0 || b.h + 2 * eps < 0) {
            return false;
        }
        // clip the segment against the grown box (Liang-Barsky)
        double du = u1 - u0;
        double dv = v1 - v0;
        // One p and q pair per side of the grown box: u >= -eps, u <= w + eps, v >= -eps, v <= h +
        // eps. t runs from 0 at the start to 1 at the end.
        double[] p = {-du, du, -dv, dv};
        double[] q = {u0 + eps, b.w + eps - u0, v0 + eps, b.h + eps - v0};
        double t0 = 0;
        double t1 = 1;
        for (int i = 0; i < 4; i++) {
            // A segment parallel to a side is rejected only if it lies wholly outside that side.
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                double t = q[i] / p[i];
                // A negative p enters the slab and raises t0; a positive p leaves it and lowers
                // t1. t0 > t1 means no part of the segment is inside.
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
                if (t0 > t1) {
                    return false;
                }
            }
        }
        return true;
    }
}
