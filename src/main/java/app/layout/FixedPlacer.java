package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.EntryList;

/** A free node label model: the parameter is the label box itself, so any place is allowed. */
public class FixedPlacer extends LabelPlacer {
    public LabelBox createPosition(LabelBox location, NodeBox node, Object param) {
        // A null parameter keeps the label where it is; both branches copy, so the result never
        // shares a box with the caller.
        return param == null ? location.copy() : ((LabelBox) param).copy();
    }

    public Object createData(LabelBox box, NodeBox node) {
        // A copy, so later moves of the label do not change the parameter.
        return box.copy();
    }

    public Object defaultValue() {
        return null;
    }

    public LabelBox snapBox(Point position, NodeBox node, Object param) {
        // Without a parameter the box has zero size; either way only its location follows the
        // position.
        LabelBox box = param == null ? new LabelBox(position.x, position.y, 0, 0, 0, -1) : ((LabelBox) param).copy();
        box.setLocation(position.x, position.y);
        return box;
    }

    /** The one candidate of a free label: where it is. */
    public EntryList candidatesOf(LabelSource label, NodeBox node) {
        EntryList list = new EntryList();
        // Copies, so the candidate box can move without moving the label.
        list.add(new EdgeWrapper(label.box().copy(), createData(label.box(), node), label, false));
        return list;
    }
}
