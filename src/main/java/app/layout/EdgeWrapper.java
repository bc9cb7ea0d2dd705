package app.layout;

import lib.geom.Dimensions;
import lib.geom.Point;
import lib.geom.Rectangle;

/**
 * Edge form of AbstractWrapper with the same constructor set, taking an EdgeFlag where the node
 * form takes a NodeSizeFlag.
 */
public class EdgeWrapper extends AbstractWrapper {
    public EdgeWrapper(Point position, Dimensions size, Object danglingCandidates, EdgeFlag edgeSize) {
        super(position, size, danglingCandidates, edgeSize);
    }

    public EdgeWrapper(Rectangle rect, Object danglingCandidates, EdgeFlag edgeSize) {
        super(rect, danglingCandidates, edgeSize);
    }

    public EdgeWrapper(Rectangle rect, Object danglingCandidates, EdgeFlag edgeSize, boolean visible) {
        super(rect, danglingCandidates, edgeSize, visible);
    }

    public EdgeWrapper(Point position, Dimensions size, Object danglingCandidates, EdgeFlag edgeSize, boolean visible) {
        super(position, size, danglingCandidates, edgeSize, visible);
    }
}
