package app.geom;

import app.graph.BendCursor;
import java.util.List;

/** A polyline through a fixed sequence of points; segment i runs from point i to point i + 1. */
public class RouteLine {
    private final Point[] points;

    /** A route through the given points (a list of Point). */
    public RouteLine(List points) {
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
        return size() - 1;
    }

    public int bendCount() {
        return size() - 2;
    }

    /** The segment from point i to point i + 1. */
    public Segment get(int i) {
        return new Segment(points[i], points[i + 1]);
    }

    public Segment getSegment(int i) {
        return get(i);
    }

    public Segment segment(int i) {
        return get(i);
    }

    public Point firstPoint() {
        return points[0];
    }

    public Point lastPoint() {
        return points[points.length - 1];
    }

    public PointCursor points() {
        return new PointWalk();
    }

    public SegmentCursor segments() {
        return new SegmentWalk();
    }

    /** The same route walked from the last point to the first. */
    public RouteLine createReverse() {
        Point[] r = new Point[points.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = points[r.length - 1 - i];
        }
        return new RouteLine(java.util.Arrays.asList(r));
    }

    /** A cursor by index over n elements; it starts at the first one. */
    private abstract static class Walk implements BendCursor {
        int i;

        public abstract int size();

        public boolean ok() {
            return i >= 0 && i < size();
        }

        public boolean valid() {
            return ok();
        }

        public boolean isValid() {
            return ok();
        }

        public boolean hasNext() {
            return ok();
        }

        public boolean e() {
            return ok();
        }

        public void next() {
            i++;
        }

        public void advance() {
            next();
        }

        public void f() {
            next();
        }

        public Point point() {
            return (Point) current();
        }

        public int c() {
            return size();
        }

        public void toFirst() {
            i = 0;
        }

        public void reset() {
            toFirst();
        }

        public void toLast() {
            i = size() - 1;
        }

        public void prev() {
            i--;
        }

        public void cyclicNext() {
            i++;
            if (i >= size()) {
                i = 0;
            }
        }
    }

    private class PointWalk extends Walk implements PointCursor {
        public int size() {
            return points.length;
        }

        public Point current() {
            return points[i];
        }
    }

    private class SegmentWalk extends Walk implements SegmentCursor {
        public int size() {
            return points.length - 1;
        }

        public Segment current() {
            return get(i);
        }

        public Segment segment() {
            return current();
        }
    }
}
