package app.geom;

import app.graph.BendCursor;

/** A cursor over segments. */
public interface SegmentCursor extends BendCursor {
    /**
     * Narrows current() to Segment; segment() returns the same element.
     */
    Segment current();

    Segment segment();
}
