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

    public EdgeLabelLayout(LabelBox box) {
        this.box = box;
        this.key = this;
    }

    public EdgeLabelLayout(LabelBox box, Object key) {
        this.box = box;
        this.key = key;
    }

    public LabelBox getOrientedBox() { return box; }
    public LabelBox getBox() { return box; }
    public LabelBox getPoint() { return box; }
    public LabelBox getLocation() { return box; }

    public void setBox(LabelBox box) { this.box = box; }
    public void setLocation(LabelBox box) { setBox(box); }

    /** Moves the label's anchor point. */
    public void setLocation(double x, double y) { box.setLocation(x, y); }
    public void setPosition(double x, double y) { setLocation(x, y); }

    public EdgeLabelLayout getLayout() { return this; }

    public double getX() { return box.getBounds().getX(); }
    public double getY() { return box.getBounds().getY(); }
    public double getWidth() { return box.width(); }
    public double getHeight() { return box.height(); }

    public Object getKey() { return key; }

    public RoutingProvider getModel() { return model; }
    public RoutingProvider getRoutingProvider() { return model; }

    public Object getModelParameter() { return parameter; }
    public Object getParameter() { return parameter; }
    public Object getUserData() { return parameter; }

    public void setRouteData(Object parameter) { this.parameter = parameter; }
}
