package app.layout;

import app.geom.LabelBox;

/**
 * Places a node label from a model parameter, and finds the parameter that describes a label box.
 */
public interface NodeLabelModel {
    /** The box of the given label (its size and up vector taken from location) placed by param. */
    LabelBox createPosition(LabelBox location, NodeBox node, Object param);

    /** The parameter that places a label at the given box. */
    Object createData(LabelBox box, NodeBox node);
}
