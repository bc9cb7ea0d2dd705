package app.geom;

import app.graph.ArrayCursor;
import java.util.List;

/** A polyline through a fixed sequence of points; segment i runs from point i to point i + 1. */
public class RouteLine {
    private final Point[] points;

    /** A route through the given points (a list of Point). */
    public RouteLine(List points) {
        // Copies the list into a new array, so later changes to the list do not move the route. A
        // non-Point element makes toArray throw.
        this.points = (Point[]) points.toArray(new Point[points.size()]);
    }

    /** The number of points. */
    public int size() {
        return points.length;
    }

    /** The number of points. */
    public int length() {
        return size();
    }

    public int segmentCount() {
        // One less than the point count; an empty route gives -1.
        return size() - 1;
    }

    public int bendCount() {
        // The points other than the two ends: 4 points give 3 segments and 2 bends.
        return size() - 2;
    }

    /** The segment from point i to point i + 1. */
    public Segment get(int i) {
        // Valid for 0 <= i < size() - 1; other values throw ArrayIndexOutOfBoundsException.
        return new Segment(points[i], points[i + 1]);
    }

    public Segment getSegment(int i) {
        return get(i);
    }

    public Segment segment(int i) {
        return get(i);
    }

    public Point firstPoint() {
        // An empty route throws ArrayIndexOutOfBoundsException here and in lastPoint.
        return points[0];
    }

    public Point lastPoint() {
        return points[points.length - 1];
    }

    public PointCursor points() {
        // The cursor reads the route's own array, which RouteLine never writes after construction.
        return new PointWalk(points);
    }

    public SegmentCursor segments() {
        // Clamped at zero so an empty route yields an empty cursor rather than a negative array
        // size.
        Segment[] segments = new Segment[Math.max(0, points.length - 1)];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = get(i);
        }
        return new SegmentWalk(segments);
    }

    /** The same route walked from the last point to the first. */
    public RouteLine createReverse() {
        Point[] r = new Point[points.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = points[r.length - 1 - i];
        }
        // The constructor copies again, so the reverse shares no array with this route.
        return new RouteLine(java.util.Arrays.asList(r));
    }

    /** A cursor over the points. */
    private static class PointWalk extends ArrayCursor implements PointCursor {
        PointWalk(Point[] points) {
            super(points);
        }

        public Point current() {
            return (Point) items[pos];
        }
    }

    /** A cursor over the segments. */
    private static class SegmentWalk extends ArrayCursor implements SegmentCursor {
        SegmentWalk(Segment[] segments) {
            super(segments);
        }

        public Segment current() {
            return (Segment) items[pos];
        }

        public Segment segment() {
            return current();
        }
    }
}
