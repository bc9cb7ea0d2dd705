package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.EntryList;

/**
 * A node label model that also offers candidate places: besides turning a parameter into a box
 * and back, it snaps a label anchored at a point to the nearest place it allows, gives the
 * parameter of a label with none, and lists the candidates it allows around a node.
 */
public abstract class LabelPlacer implements NodeLabelModel {
    /** The parameter of a label that has none. */
    public abstract Object defaultValue();

    /** The box the model allows for a label with parameter param anchored at position. */
    public abstract LabelBox snapBox(Point position, NodeBox node, Object param);

    /** The parameter that places a label at the box (= createData). */
    public Object bindingOf(LabelBox box, NodeBox node) {
        // Delegates, so a binding matches what createData gives for the same box and node;
        // overriding createData changes this result as well.
        return createData(box, node);
    }

    /** The candidates (EdgeWrapper) the model allows for the label around the node. */
    public abstract EntryList candidatesOf(LabelSource label, NodeBox node);
}
