package app.graph;

/** A cursor over edges. */
public interface EdgeCursor extends BendCursor {
    /**
     * Narrows current() to Edge; edge() returns the same element.
     */
    Edge current();
    Edge edge();
}
