package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.EntryList;

/**
 * An edge label model that centres the label on the edge path; its parameter is a SliderParameter
 * (the ratio of the path length from the source point to the label centre).
 */
public class SliderModel implements RoutingProvider {
    /** Corridor candidates are placed at ratios k / STEPS. */
    private static final int STEPS = 4;

    /**
     * The model is its own key, so each instance is a separate key.
     */
    public Object getKey() {
        return this;
    }

    public LabelBox createRoute(LabelBox box, PointSequence path, NodeBox source, NodeBox target, Object param) {
        // A ratio above 1 gives the end of the path.
        double[] at = pointAt(pathOf(path, source, target), ((SliderParameter) param).getRatio());
        LabelBox placed = box.copy();
        placed.setCenter(new Point(at[0], at[1]));
        return placed;
    }

    public EntryList createCorridor(EdgeLabelLayout label, PointSequence path, NodeBox source, NodeBox target) {
        EntryList candidates = new EntryList();
        // STEPS + 1 candidates, both ends included: ratios 0, 0.25, 0.5, 0.75 and 1.
        for (int k = 0; k <= STEPS; k++) {
            SliderParameter param = new SliderParameter((double) k / STEPS);
            candidates.add(new EdgeWrapper(createRoute(label.getBox(), path, source, target, param), param, label));
        }
        return candidates;
    }

    public Object createBounds(LabelBox box, PointSequence path, NodeBox source, NodeBox target) {
        // The parameter is the ratio of the path point nearest the label centre.
        return new SliderParameter(ratioOf(pathOf(path, source, target), box.getCenter()));
    }

    /** The absolute path of an edge: source point, bends, target point. */
    static Point[] pathOf(PointSequence path, NodeBox source, NodeBox target) {
        Point[] points = new Point[path.size() + 2];
        Point sp = path.getSourcePoint();
        Point tp = path.getTargetPoint();
        // The source and target points are offsets from the node centres; the bends are absolute.
        // A centre (100, 50) with offset (10, 0) gives (110, 50).
        points[0] = new Point(source.getCenterX() + sp.x, source.getCenterY() + sp.y);
        for (int i = 0; i < path.size(); i++) {
            points[i + 1] = path.getPoint(i);
        }
        points[points.length - 1] = new Point(target.getCenterX() + tp.x, target.getCenterY() + tp.y);
        return points;
    }

    private static double length(Point[] path) {
        double length = 0;
        for (int i = 1; i < path.length; i++) {
            length += Point.distance(path[i - 1], path[i]);
        }
        return length;
    }

    /**
     * The point at the given ratio of the path length, as {x, y, dx, dy} with (dx, dy) the unit
     * direction of the segment there ((0, 0) on a path of length 0).
     */
    static double[] pointAt(Point[] path, double ratio) {
        // Path (0,0) (30,0) (30,40) has length 70; ratio 0.5 gives rest 35, which passes the first
        // segment of 30 and gives (30, 5) with direction (0, 1).
        double rest = ratio * length(path);
        double[] at = {path[0].x, path[0].y, 0, 0};
        for (int i = 1; i < path.length; i++) {
            double len = Point.distance(path[i - 1], path[i]);
            // Zero-length segments are skipped to avoid a division by zero.
            if (len > 0) {
                double dx = (path[i].x - path[i - 1].x) / len;
                double dy = (path[i].y - path[i - 1].y) / len;
                double t = Math.min(rest, len);
                at = new double[] {path[i - 1].x + dx * t, path[i - 1].y + dy * t, dx, dy};
                // If rest is never reached, the end of the last non-zero segment is returned.
                if (rest <= len) {
                    return at;
                }
                rest -= len;
            }
        }
        return at;
    }

    /** The ratio of the path point nearest to p (0 on a path of length 0). */
    static double ratioOf(Point[] path, Point p) {
        double total = length(path);
        // A zero-length path would divide by zero below.
        if (total == 0) {
            return 0;
        }
        double best = Double.MAX_VALUE;
        double bestRatio = 0;
        double done = 0;
        for (int i = 1; i < path.length; i++) {
            double len = Point.distance(path[i - 1], path[i]);
            double t = 0;
            if (len > 0) {
                double dx = path[i].x - path[i - 1].x;
                double dy = path[i].y - path[i - 1].y;
                t = ((p.x - path[i - 1].x) * dx + (p.y - path[i - 1].y) * dy) / (len * len);
                // The projection is clamped to the segment's own ends.
                t = Math.max(0, Math.min(1, t));
            }
            double dist = Point.distance(p.x, p.y, path[i - 1].x + t * (path[i].x - path[i - 1].x),
                path[i - 1].y + t * (path[i].y - path[i - 1].y));
            // The strict comparison lets the earlier segment win a tie.
            if (dist < best) {
                best = dist;
                bestRatio = (done + t * len) / total;
            }
            done += len;
        }
        return bestRatio;
    }
}
