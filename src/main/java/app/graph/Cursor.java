package app.graph;

/** A cursor over nodes. */
public interface Cursor extends BendCursor {
    /**
     * Narrows current() to Node; node() returns the same element.
     */
    Node current();
    Node node();
}
