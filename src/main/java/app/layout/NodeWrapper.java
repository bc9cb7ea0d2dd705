package app.layout;

import app.geom.Anchor;
import app.geom.Point;
import app.geom.LabelBox;

/**
 * Node form of LabelCandidate: each constructor passes a position and size, or a rectangle, on to
 * the base class, with an optional visible flag.
 */
public class NodeWrapper extends LabelCandidate {
    public NodeWrapper(Point position, Anchor size, Object danglingCandidates, LabelLayout nodeSize) {
        super(position, size, danglingCandidates, nodeSize);
    }

    public NodeWrapper(Point position, Anchor size, Object danglingCandidates, LabelLayout nodeSize, boolean visible) {
        super(position, size, danglingCandidates, nodeSize, visible);
    }

    public NodeWrapper(LabelBox rect, Object danglingCandidates, LabelLayout nodeSize, boolean visible) {
        super(rect, danglingCandidates, nodeSize, visible);
    }

    public NodeWrapper(LabelBox rect, Object danglingCandidates, LabelLayout nodeSize) {
        super(rect, danglingCandidates, nodeSize);
    }
}
