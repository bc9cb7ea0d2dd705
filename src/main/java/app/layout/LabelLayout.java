package app.layout;

import app.geom.LabelBox;

/**
 * The layout of a node or edge label.
 */
public interface LabelLayout {
    /**
     * The oriented box; GraphExtents uses its axis-parallel bounds for extents.
     */
    LabelBox getOrientedBox();
}
