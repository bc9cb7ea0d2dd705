/*
 * Computes Euclidean distances for label placement. A point is measured to a segment by clamped
 * projection, a box to a point through the box's edge segments, and a box to a segment from
 * endpoint and corner distances; each gives 0 when the shapes touch.
 */
package app.placement;

import app.geom.LabelBox;
import app.geom.Point;
import app.geom.Segment;

/** Euclidean distances between points, segments and label boxes (0 when they touch). */
final class Distances {
    private Distances() {
    }

    static double measure(Segment s, Point p) {
        double dx = s.end().x - s.start().x;
        double dy = s.end().y - s.start().y;
        double len2 = dx * dx + dy * dy;
        // t is where p projects onto the segment, clamped to [0,1]; for example, the segment
        // (0,0)-(10,0) and p=(15,3) give t=1.5, clamped to 1, so the distance is to (10,0), about
        // 5.83. A zero-length segment uses its start.
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - s.start().x) * dx + (p.y - s.start().y) * dy) / len2));
        return Point.distance(p.x, p.y, s.start().x + t * dx, s.start().y + t * dy);
    }

    static double measure(Point p, LabelBox b) {
        return measure(b, p);
    }

    /**
     * Outside the box, the nearest point lies on an edge, so the result is the minimum over the
     * segments between consecutive corners, wrapping from the last corner to the first.
     */
    static double measure(LabelBox b, Point p) {
        if (inside(b, p)) {
            return 0;
        }
        Point[] c = LabelBox.corners(b);
        double min = Double.MAX_VALUE;
        for (int i = 0; i < c.length; i++) {
            min = Math.min(min, measure(new Segment(c[i], c[(i + 1) % c.length]), p));
        }
        return min;
    }

    /**
     * If the shapes do not meet, the closest pair includes an endpoint of the segment or a corner
     * of the box, so these two sets of distances cover every case.
     */
    static double measure(LabelBox b, Segment s) {
        if (LabelBox.reaches(b, s, 0)) {
            return 0;
        }
        Point[] c = LabelBox.corners(b);
        double min = Math.min(measure(b, s.start()), measure(b, s.end()));
        for (int i = 0; i < c.length; i++) {
            min = Math.min(min, measure(s, c[i]));
        }
        return min;
    }

    /** True if p lies in the (rotated) box. */
    static boolean inside(LabelBox b, Point p) {
        Point a = b.position();
        // u and v are p's offset from the box position, projected onto (-dy, dx) and (dx, dy); p
        // is inside when 0<=u<=width and 0<=v<=height.
        double u = (p.x - a.x) * -b.dy() + (p.y - a.y) * b.dx();
        double v = (p.x - a.x) * b.dx() + (p.y - a.y) * b.dy();
        return u >= 0 && u <= b.width() && v >= 0 && v <= b.height();
    }
}
