package app.layout;

import app.geom.Anchor;
import app.geom.LabelBox;

/**
 * The layout of a node label: its oriented box and its model parameter.
 */
public class LabelSource implements LabelLayout {
    /**
     * Starts as a zero-size box at the origin, so the box getters return a box before any
     * setLocation.
     */
    private LabelBox box = new LabelBox(0, 0, 0, 0, 0, -1);
    private Object parameter;
    private NodeLabelModel model;

    public LabelSource() {
    }

    /**
     * These four getters return the same stored box object; a change made through one shows
     * through all.
     */
    public LabelBox getOrientedBox() { return box; }
    public LabelBox getBox() { return box; }
    public LabelBox box() { return box; }
    public LabelBox getLocation() { return box; }

    public void setLocation(LabelBox box) { this.box = box; }

    public LabelSource getLayout() { return this; }

    public Object getModelParameter() { return parameter; }
    public Object value() { return parameter; }
    public Object getUserData() { return parameter; }

    public void setData(Object parameter) { this.parameter = parameter; }

    /** The model that turns the parameter into the box. */
    public NodeLabelModel getModel() { return model; }
    public NodeLabelModel placer() { return model; }

    public void setPlacer(NodeLabelModel model) { this.model = model; }

    /** The anchor point of the box. */
    public Anchor anchor() { return box.getAnchor(); }
}
