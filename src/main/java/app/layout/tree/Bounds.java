package app.layout.tree;

import app.geom.Anchor;

/**
 * A mutable record of four bounds together with an anchor, an index and
 * a visited flag.
 */
final class Bounds {
    /**
     * The fields are accessed directly. Nothing enforces left <= right or top <= bottom.
     */
    double left;
    double top;
    double right;
    double bottom;
    Anchor anchor;
    int index;
    boolean visited;
}
