package app.layout;

import app.geom.LabelBox;
import app.geom.Point;

/**
 * Geometry helpers for oriented label boxes.
 */
public class LabelGeometry {
    private LabelGeometry() {
    }

    /** Turns the box upright (up vector (0, -1)) about its centre. */
    public static void normalize(LabelBox box) {
        // The centre is read before the turn and set back after, so the box turns in place.
        Point center = box.getCenter();
        box.setXY(0, -1);
        box.setCenter(center);
    }
}
