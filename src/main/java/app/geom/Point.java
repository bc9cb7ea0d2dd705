/*
 * An immutable 2D point whose equality compares the exact coordinates and whose hash agrees with
 * that equality. The instance and static distance helpers all end in the four-number distance,
 * which returns the Euclidean length of the difference.
 */
package app.geom;

/** An immutable point (or offset) in the plane. */
public final class Point {
    public static final Point ORIGIN = new Point(0, 0);
    /**
     * ZERO is the same instance as ORIGIN, not a second point.
     */
    public static final Point ZERO = ORIGIN;

    public final double x;
    public final double y;

    public Point() {
        this(0, 0);
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double x() {
        return getX();
    }

    public double getY() {
        return y;
    }

    public double y() {
        return getY();
    }

    public double distanceTo(Point p) {
        return distance(x, y, p.x, p.y);
    }

    public double distance(Point p) {
        return distanceTo(p);
    }

    public double distanceTo(double px, double py) {
        return distance(x, y, px, py);
    }

    public static double distance(Point a, Point b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static double separation(Point a, Point b) {
        return distance(a, b);
    }

    /**
     * Euclidean distance; for (0,0) and (3,4), dx=3 and dy=4, so the result is sqrt(9+16)=5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** The sum of the two points taken as vectors. */
    public static Point add(Point a, Point b) {
        return new Point(a.x + b.x, a.y + b.y);
    }

    public static Point midpoint(Point a, Point b) {
        // Each coordinate is averaged; (0,0) and (4,2) give (2,1).
        return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        // Compared with ==, so 0.0 and -0.0 count as equal, and a point with a NaN coordinate is
        // never equal to any point, itself included.
        return x == p.x && y == p.y;
    }

    public int hashCode() {
        // adding 0.0 turns -0.0 into 0.0, so equal points hash alike
        long bx = Double.doubleToLongBits(x + 0.0);
        long by = Double.doubleToLongBits(y + 0.0);
        return (int) (bx ^ (bx >>> 32)) * 31 + (int) (by ^ (by >>> 32));
    }
}
