package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Clips an edge path at the boxes of its end nodes.
 */
final class Intersections {
    private Intersections() {
    }

    /**
     * The part of the path outside both boxes: it starts where the path leaves the source box for
     * the last time and ends where it first enters the target box. The end points of the path are
     * taken relative to the box centres. Empty when the path never gets out of the boxes.
     */
    static RouteLine clip(PointSequence path, Bounds source, Bounds target) {
        List points = new ArrayList();
        Point sp = path.getSourcePoint();
        Point tp = path.getTargetPoint();
        // For example, source box (0, 0, 10, 20) and source point (2, -3) give (7, 7).
        points.add(new Point(source.x + source.width * 0.5 + sp.x, source.y + source.height * 0.5 + sp.y));
        for (int i = 0; i < path.size(); i++) {
            points.add(path.getPoint(i));
        }
        points.add(new Point(target.x + target.width * 0.5 + tp.x, target.y + target.height * 0.5 + tp.y));

        int n = points.size();
        // first: the last point inside the source box that is followed only by points outside it
        int first = -1;
        for (int i = 0; i < n; i++) {
            if (source.contains((Point) points.get(i))) {
                first = i;
            }
        }
        // last: the first point inside the target box that has only points outside it before it
        int last = n;
        for (int i = n - 1; i >= 0; i--) {
            if (target.contains((Point) points.get(i))) {
                last = i;
            }
        }
        List result = new ArrayList();
        // Empty when the source run reaches the target run, the last point lies in the source box,
        // or the first point lies in the target box.
        if (first >= last || first == n - 1 || last == 0) {
            return new RouteLine(result);
        }
        // first is -1 when no point lies in the source box; the path then starts unclipped.
        if (first >= 0) {
            result.add(exit(source, (Point) points.get(first), (Point) points.get(first + 1)));
        }
        for (int i = first + 1; i < last; i++) {
            result.add(points.get(i));
        }
        if (last < n) {
            result.add(exit(target, (Point) points.get(last), (Point) points.get(last - 1)));
        }
        return new RouteLine(result);
    }

    /** Where the segment from a (inside the box) to b (outside) crosses the border. */
    private static Point exit(Bounds box, Point a, Point b) {
        // t is capped at 1, so the result never lies past b; a zero dx or dy skips that axis.
        double t = 1;
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        if (dx > 0) {
            t = Math.min(t, (box.x + box.width - a.x) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (box.x - a.x) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (box.y + box.height - a.y) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (box.y - a.y) / dy);
        }
        // For example, box (0, 0, 10, 10), a (5, 5), b (15, 5): t = 0.5, giving (10, 5).
        return new Point(a.x + t * dx, a.y + t * dy);
    }
}
