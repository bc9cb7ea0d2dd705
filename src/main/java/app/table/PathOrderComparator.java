package app.table;

import app.geom.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Comparator;

// a Comparator for GeneralPaths that walks two paths in lockstep through the supplied
// transform and orders them by the distance of their current points to the pivot;
// a path that runs out first sorts after the other
class PathOrderComparator implements Comparator {
    private final AffineTransform transform;
    private final double[] current1;
    private final double[] current2;
    private final Point pivot;
    private final PathArranger owner;

    /**
     * current1 and current2 are scratch buffers overwritten at every step, so one instance serves
     * one sort at a time. PathIterator needs six entries in each.
     */
    PathOrderComparator(PathArranger owner, AffineTransform transform, double[] current1, double[] current2, Point center) {
        this.owner = owner;
        this.transform = transform;
        this.current1 = current1;
        this.current2 = current2;
        pivot = center;
    }

    public int compare(Object a, Object b) {
        GeneralPath p1 = (GeneralPath) a;
        GeneralPath p2 = (GeneralPath) b;
        // Flatness 1 turns curves into line segments. A close segment writes no coordinates, so
        // the previous point is compared again.
        PathIterator it1 = p1.getPathIterator(transform, 1);
        PathIterator it2 = p2.getPathIterator(transform, 1);
        // The first pair of points whose distances differ decides the order. Equal distances move
        // both paths on by one segment.
        while (!it1.isDone() && !it2.isDone()) {
            it1.currentSegment(current1);
            it2.currentSegment(current2);

            double d1 = PathArranger.distance(owner, current1[0], current1[1], pivot.x, pivot.y);
            double d2 = PathArranger.distance(owner, current2[0], current2[1], pivot.x, pivot.y);

            if (d1 < d2) {
                return -1;
            }

            if (d1 > d2) {
                return 1;
            }

            it1.next();
            it2.next();
        }

        if (!it1.isDone()) {
            return -1;
        } else if (!it2.isDone()) {
            return 1;
        } else {
            return 0;
        }
    }
}
