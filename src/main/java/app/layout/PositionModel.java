package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.EntryList;

/**
 * An edge label model with nine fixed places; its parameter is an Integer code. 1, 2, 4 lie left
 * of the path (seen along its direction), 8, 16, 32 on it, 64, 128, 256 right of it; in each row
 * the first is near the source, the second in the middle, the third near the target.
 */
public class PositionModel implements RoutingProvider {
    private static final int[] CODES = {1, 2, 4, 8, 16, 32, 64, 128, 256};
    /** Where each column lies along the path. */
    private static final double[] RATIOS = {0.05, 0.5, 0.95};
    /** Gap between the path and a label beside it. */
    private static final double GAP = 2;

    public Object getKey() {
        return this;
    }

    public LabelBox createRoute(LabelBox box, PointSequence path, NodeBox source, NodeBox target, Object param) {
        // A parameter that is not an Integer throws ClassCastException.
        int code = ((Integer) param).intValue();
        int index = 0;
        // A code not in CODES runs past the array and throws.
        while (CODES[index] != code) {
            index++;
        }
        // The column is index % 3. For example, code 64 has index 6, which gives ratio 0.05, near
        // the source.
        double[] at = SliderModel.pointAt(SliderModel.pathOf(path, source, target), RATIOS[index % 3]);
        // normal to the left of the direction (dx, dy)
        double nx = at[3];
        double ny = -at[2];
        // Integer division gives row 0, 1 or 2, and side 1, 0 or -1: left, on the path, right.
        double side = 1 - index / 3;
        // Half the rotated box's extent along the normal, plus GAP, so a label beside the path
        // just clears it.
        double reach = (box.width() * Math.abs(-box.dy() * nx + box.dx() * ny)
            + box.height() * Math.abs(box.dx() * nx + box.dy() * ny)) / 2 + GAP;
        LabelBox placed = box.copy();
        placed.setCenter(new Point(at[0] + side * reach * nx, at[1] + side * reach * ny));
        return placed;
    }

    public EntryList createCorridor(EdgeLabelLayout label, PointSequence path, NodeBox source, NodeBox target) {
        EntryList candidates = new EntryList();
        for (int i = 0; i < CODES.length; i++) {
            Integer param = new Integer(CODES[i]);
            candidates.add(new EdgeWrapper(createRoute(label.getBox(), path, source, target, param), param, label));
        }
        return candidates;
    }

    /** The code whose place has its centre nearest to the centre of the given box. */
    public Object createBounds(LabelBox box, PointSequence path, NodeBox source, NodeBox target) {
        Point center = box.getCenter();
        Integer best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < CODES.length; i++) {
            Integer param = new Integer(CODES[i]);
            double dist = Point.distance(center, createRoute(box, path, source, target, param).getCenter());
            // The strict comparison makes ties keep the earlier, lower code.
            if (dist < bestDist) {
                bestDist = dist;
                best = param;
            }
        }
        return best;
    }
}
