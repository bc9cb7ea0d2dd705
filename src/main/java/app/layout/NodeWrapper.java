package app.layout;

import lib.geom.Dimensions;
import lib.geom.Point;
import lib.geom.Rectangle;

/**
 * Node form of AbstractWrapper: each constructor passes a position and size, or a rectangle, on to
 * the base class, with an optional visible flag.
 */
public class NodeWrapper extends AbstractWrapper {
    public NodeWrapper(Point position, Dimensions size, Object danglingCandidates, NodeSizeFlag nodeSize) {
        super(position, size, danglingCandidates, nodeSize);
    }

    public NodeWrapper(Point position, Dimensions size, Object danglingCandidates, NodeSizeFlag nodeSize, boolean visible) {
        super(position, size, danglingCandidates, nodeSize, visible);
    }

    public NodeWrapper(Rectangle rect, Object danglingCandidates, NodeSizeFlag nodeSize, boolean visible) {
        super(rect, danglingCandidates, nodeSize, visible);
    }

    public NodeWrapper(Rectangle rect, Object danglingCandidates, NodeSizeFlag nodeSize) {
        super(rect, danglingCandidates, nodeSize);
    }
}
