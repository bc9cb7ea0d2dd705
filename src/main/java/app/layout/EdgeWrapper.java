package app.layout;

import app.geom.Anchor;
import app.geom.Point;
import app.geom.LabelBox;

/**
 * Edge form of LabelCandidate with the same constructor set, taking an EdgeFlag where the node
 * form takes a NodeSizeFlag.
 */
public class EdgeWrapper extends LabelCandidate {
    public EdgeWrapper(Point position, Anchor size, Object danglingCandidates, LabelLayout edgeSize) {
        super(position, size, danglingCandidates, edgeSize);
    }

    public EdgeWrapper(LabelBox rect, Object danglingCandidates, LabelLayout edgeSize) {
        super(rect, danglingCandidates, edgeSize);
    }

    public EdgeWrapper(LabelBox rect, Object danglingCandidates, LabelLayout edgeSize, boolean visible) {
        super(rect, danglingCandidates, edgeSize, visible);
    }

    public EdgeWrapper(Point position, Anchor size, Object danglingCandidates, LabelLayout edgeSize, boolean visible) {
        super(position, size, danglingCandidates, edgeSize, visible);
    }
}
