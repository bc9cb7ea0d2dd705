package app.geom;

import app.graph.BendCursor;

/** A cursor over points. */
public interface PointCursor extends BendCursor {
    /**
     * Narrows the element type so callers get a Point without a cast.
     */
    Point current();
}
