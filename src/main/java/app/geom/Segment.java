package app.geom;

/** A straight line segment from a start point to an end point. */
public class Segment {
    private static final double EPS = 1e-9;

    private final Point start;
    private final Point end;

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point start() {
        return getStart();
    }

    public Point getFirstEndPoint() {
        return getStart();
    }

    public Point getEnd() {
        return end;
    }

    public Point end() {
        return getEnd();
    }

    public Point getSecondEndPoint() {
        return getEnd();
    }

    public double dx() {
        return end.x - start.x;
    }

    public double dy() {
        return end.y - start.y;
    }

    public double getLength() {
        return Point.distance(start, end);
    }

    public double length() {
        return getLength();
    }

    /** The vector from start to end. */
    public Vector2D getDirection() {
        return new Vector2D(dx(), dy());
    }

    public Vector2D direction() {
        return getDirection();
    }

    /** The smallest axis-parallel rectangle holding the segment. */
    public Bounds bounds() {
        return new Bounds(Math.min(start.x, end.x), Math.min(start.y, end.y),
            Math.abs(dx()), Math.abs(dy()));
    }

    /** Whether p lies on the segment (end points included, within a small tolerance). */
    public boolean contains(Point p) {
        // A zero-length segment holds only its own point, compared exactly. This also keeps the
        // divisions below from dividing by zero.
        double len = getLength();
        if (len == 0) {
            return p.x == start.x && p.y == start.y;
        }
        // The cross product is len times p's distance from the segment's line. The tolerance is
        // scaled by len * len (at least 1), so longer segments allow a wider band.
        double cross = dx() * (p.y - start.y) - dy() * (p.x - start.x);
        if (Math.abs(cross) > EPS * Math.max(1, len * len)) {
            return false;
        }
        // Position of p's projection along the segment, 0 at start and 1 at end. For (0, 0) to (2,
        // 0), p = (1, 0) gives 0.5, and p = (3, 0) gives 1.5 and is rejected.
        double t = (dx() * (p.x - start.x) + dy() * (p.y - start.y)) / (len * len);
        return t >= -EPS && t <= 1 + EPS;
    }

    /** Whether the segment meets the closed rectangle. */
    public boolean intersects(Bounds b) {
        // A segment with an end point in the rectangle meets it even when it crosses no side, for
        // example one lying wholly inside.
        if (b.contains(start) || b.contains(end)) {
            return true;
        }
        double x1 = b.x;
        double y1 = b.y;
        double x2 = b.x + b.width;
        double y2 = b.y + b.height;
        // Otherwise it must cross one of the four sides, taken corner to corner around the
        // rectangle.
        return MathUtil.segmentsIntersect(start.x, start.y, end.x, end.y, x1, y1, x2, y1)
            || MathUtil.segmentsIntersect(start.x, start.y, end.x, end.y, x2, y1, x2, y2)
            || MathUtil.segmentsIntersect(start.x, start.y, end.x, end.y, x2, y2, x1, y2)
            || MathUtil.segmentsIntersect(start.x, start.y, end.x, end.y, x1, y2, x1, y1);
    }

    /** The point where the two closed segments meet, or null; for overlapping collinear ones, a shared end point. */
    public static Point getIntersection(Segment a, Segment b) {
        if (!MathUtil.segmentsIntersect(a.start.x, a.start.y, a.end.x, a.end.y,
                b.start.x, b.start.y, b.end.x, b.end.y)) {
            return null;
        }
        // A null here is taken as the parallel case, since segmentsIntersect has already found
        // that the segments meet.
        Point p = MathUtil.intersectLines(a.start.x, a.start.y, a.end.x, a.end.y,
            b.start.x, b.start.y, b.end.x, b.end.y);
        if (p != null) {
            return p;
        }
        // parallel and touching: one of the end points lies on the other segment
        if (b.contains(a.start)) {
            return a.start;
        }
        if (b.contains(a.end)) {
            return a.end;
        }
        // Neither end of a lies on b, so b must reach into a; b.end is returned without its own
        // check.
        return a.contains(b.start) ? b.start : b.end;
    }

    public boolean hasOffset() {
        return false;
    }

    public boolean isFlagged() {
        return false;
    }

    public double getOffsetX() {
        return 0;
    }

    public double getOffsetY() {
        return 0;
    }
}
