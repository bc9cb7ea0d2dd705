package app.geom;

import java.awt.geom.Rectangle2D;

/** Static geometry helpers. */
public class MathUtil {
    private static final double EPS = 1e-9;

    private MathUtil() {
    }

    /** out = a united with b; a rectangle with negative width counts as empty. out may be a or b. */
    public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D out) {
        // All bounds are read before setRect writes out, so out may be a or b.
        if (a.getWidth() < 0) {
            out.setRect(b);
        } else if (b.getWidth() < 0) {
            out.setRect(a);
        } else {
            double x1 = Math.min(a.getMinX(), b.getMinX());
            double y1 = Math.min(a.getMinY(), b.getMinY());
            double x2 = Math.max(a.getMaxX(), b.getMaxX());
            double y2 = Math.max(a.getMaxY(), b.getMaxY());
            out.setRect(x1, y1, x2 - x1, y2 - y1);
        }
    }

    /** The crossing of the infinite line through (x1,y1),(x2,y2) with the one through (x3,y3),(x4,y4); null if parallel. */
    public static Point intersectLines(double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4) {
        double d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        // Exact zero test: nearly parallel lines give a far-off crossing rather than null.
        if (d == 0) {
            return null;
        }
        // t is measured along the first line; a t outside [0, 1] lies beyond the given points and
        // is still returned.
        double t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        return new Point(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }

    /** Whether the closed segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4) have a point in common. */
    public static boolean segmentsIntersect(double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4) {
        int o1 = orientation(x1, y1, x2, y2, x3, y3);
        int o2 = orientation(x1, y1, x2, y2, x4, y4);
        int o3 = orientation(x3, y3, x4, y4, x1, y1);
        int o4 = orientation(x3, y3, x4, y4, x2, y2);
        // A proper crossing: the ends of each segment lie on opposite sides of the other segment.
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        // Collinear cases: an end lying on the other segment, which covers touching ends and
        // overlapping collinear segments.
        return (o1 == 0 && within(x1, y1, x2, y2, x3, y3))
            || (o2 == 0 && within(x1, y1, x2, y2, x4, y4))
            || (o3 == 0 && within(x3, y3, x4, y4, x1, y1))
            || (o4 == 0 && within(x3, y3, x4, y4, x2, y2));
    }

    /** (px,py), known to be collinear, lies in the bounding box of the segment. */
    private static boolean within(double x1, double y1, double x2, double y2, double px, double py) {
        return px >= Math.min(x1, x2) && px <= Math.max(x1, x2)
            && py >= Math.min(y1, y2) && py <= Math.max(y1, y2);
    }

    public static boolean collinear(Point a, Point b, Point c) {
        // The absolute tolerance applies to twice the triangle area, so the result depends on the
        // scale of the coordinates.
        return Math.abs((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)) < EPS;
    }

    public static boolean areCollinear(Point a, Point b, Point c) {
        return collinear(a, b, c);
    }

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /** The angle given in radians, in degrees in [0, 360). */
    public static double angleOf(double radians) {
        double d = Math.toDegrees(radians) % 360.0;
        if (d < 0) {
            d += 360.0;
        }
        // Rounding can make a tiny negative remainder plus 360 equal exactly 360.0, which is
        // mapped to 0.
        return d >= 360.0 ? 0.0 : d;
    }

    /**
     * The sign of the turn (x1,y1) -> (x2,y2) -> (x3,y3): 1 for a left turn as seen on screen
     * (y pointing down), -1 for a right turn, 0 if collinear.
     */
    public static int orientation(double x1, double y1, double x2, double y2, double x3, double y3) {
        // E.g. (0,0) -> (1,0) -> (1,1) gives cross = 1*0 - 1*1 = -1, a right turn with y pointing
        // down.
        double cross = (x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1);
        return cross > 0 ? 1 : (cross < 0 ? -1 : 0);
    }
}
