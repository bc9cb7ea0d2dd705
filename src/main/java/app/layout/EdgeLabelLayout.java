package app.layout;

import app.geom.LabelBox;

/**
 * The layout of an edge label: its oriented box, key, model and model parameter.
 */
public class EdgeLabelLayout implements LabelLayout {
    private LabelBox box;
    private Object key;
    private RoutingProvider model;
    private Object parameter;
    private String text;
    /**
     * A default descriptor, so getStyle returns null only after setStyle(null).
     */
    private LabelStyle style = new LabelStyle();

    public EdgeLabelLayout(LabelBox box) {
        this.box = box;
        // Without a given key the label is its own key.
        this.key = this;
    }

    public EdgeLabelLayout(LabelBox box, Object key) {
        this.box = box;
        this.key = key;
    }

    /** A label with the given text and preferred placement; its box is empty, at the origin. */
    public EdgeLabelLayout(String text, LabelStyle style) {
        // Goes through the one-argument constructor, so the key is this label.
        this(new LabelBox(0, 0, 0, 0, 0, -1));
        this.text = text;
        this.style = style;
    }

    public String getText() { return text; }

    /** The preferred placement descriptor. */
    public LabelStyle getStyle() { return style; }
    public LabelStyle getLabelStyle() { return style; }
    public LabelStyle style() { return style; }

    public void setStyle(LabelStyle style) { this.style = style; }

    /** The place along the edge, read from the style. */
    public LabelPlacement getPreferredPlacement() { return style; }
    /**
     * getPreferredPlacement and getPlacement return the style object itself, seen as a
     * LabelPlacement.
     */
    public LabelPlacement getPlacement() { return style; }

    public LabelBox getOrientedBox() { return box; }
    public LabelBox getBox() { return box; }
    /**
     * getPoint and getLocation return the box itself, not a point.
     */
    public LabelBox getPoint() { return box; }
    public LabelBox getLocation() { return box; }

    public void setBox(LabelBox box) { this.box = box; }
    /**
     * Replaces the box; setLocation(x, y) instead moves the current box.
     */
    public void setLocation(LabelBox box) { setBox(box); }

    /** Moves the label's anchor point. */
    public void setLocation(double x, double y) { box.setLocation(x, y); }
    /**
     * Same as setLocation(x, y): the current box moves in place, so whoever holds it sees the
     * move.
     */
    public void setPosition(double x, double y) { setLocation(x, y); }

    public EdgeLabelLayout getLayout() { return this; }

    /**
     * X and Y are the corner of the box's bounds, while width and height come from the box itself.
     */
    public double getX() { return box.getBounds().getX(); }
    public double getY() { return box.getBounds().getY(); }
    public double getWidth() { return box.width(); }
    public double getHeight() { return box.height(); }

    public Object getKey() { return key; }

    public RoutingProvider getModel() { return model; }
    public RoutingProvider getRoutingProvider() { return model; }

    /** Sets the label model that places this label relative to its edge. */
    public void setModel(RoutingProvider model) { this.model = model; }

    public Object getModelParameter() { return parameter; }
    public Object getParameter() { return parameter; }
    /**
     * getModelParameter, getParameter and getUserData all return what setRouteData stored.
     */
    public Object getUserData() { return parameter; }

    /**
     * Sets the model parameter.
     */
    public void setRouteData(Object parameter) { this.parameter = parameter; }

    /** The size across the lane the label sits in: its height. */
    public double getExtent() { return getHeight(); }

    /** The size along the lane: its width. */
    public double getAdvance() { return getWidth(); }
}
