package app.layout;

import app.geom.Anchor;
import app.geom.Bounds;
import app.geom.LabelBox;
import app.geom.Point;

/**
 * A possible place of a label: its box, the model parameter that gives this box, and the label.
 */
public abstract class LabelCandidate {
    private final LabelBox box;
    private final Object parameter;
    private final LabelLayout owner;
    private final boolean visible;

    public LabelCandidate(Point position, Anchor size, Object parameter, LabelLayout owner) {
        // Candidates are not visible unless stated.
        this(position, size, parameter, owner, false);
    }

    public LabelCandidate(Point position, Anchor size, Object parameter, LabelLayout owner, boolean visible) {
        // position is the upper-left corner: (10, 20) with size 30 by 8 spans x 10 to 40 and y 20
        // to 28.
        this(new LabelBox(new Bounds(position.x, position.y, size.w, size.h)), parameter, owner, visible);
    }

    public LabelCandidate(LabelBox box, Object parameter, LabelLayout owner) {
        this(box, parameter, owner, false);
    }

    public LabelCandidate(LabelBox box, Object parameter, LabelLayout owner, boolean visible) {
        this.box = box;
        this.parameter = parameter;
        this.owner = owner;
        this.visible = visible;
    }

    /** The oriented box of the candidate. */
    public LabelBox box() {
        return box;
    }

    /** The axis-parallel bounds of the candidate's box. */
    public Bounds getBox() {
        // Computed from the oriented box on each call; box() returns the box itself.
        return box.getBounds();
    }

    /** The model parameter that places the label at this candidate. */
    public Object getParameter() {
        return parameter;
    }

    /** The label this candidate is a place for. */
    public LabelLayout getOwner() {
        return owner;
    }
}
