package app.table;

import app.layout.NodeBox;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The node realizer: colours, a label text and the node's box. A realizer made for a node of a
 * GraphTable shares that node's live box, so a layout moves it. Its parts come from a NodeConfig.
 */
public class NodeStyle {
    final NodeBox box;
    NodeConfig configuration;
    private Color fillColor = new Color(255, 204, 0);
    private Color fillColor2;
    private Color lineColor = Color.black;
    private String labelText;
    private String configName;
    /**
     * Starts true so a new realizer gets painted. Every setter sets it and paint clears it.
     */
    private boolean dirty = true;
    final List listeners = new ArrayList();

    public NodeStyle() {
        // A free realizer with a 30 by 30 box at the origin, tied to no graph.
        this(new NodeBox(0, 0, 30, 30));
    }

    public NodeStyle(NodeBox box) {
        this.box = box;
    }

    /** A free copy with its own box. */
    public NodeStyle copy() {
        // The copy gets a new box, so moving it leaves the original in place. Listeners are not
        // copied, and the copy starts dirty.
        NodeStyle c = new NodeStyle(new NodeBox(box.x, box.y, box.width, box.height));
        c.fillColor = fillColor;
        c.fillColor2 = fillColor2;
        c.lineColor = lineColor;
        c.labelText = labelText;
        c.configuration = configuration;
        c.configName = configName;
        return c;
    }

    public double getX() { return box.x; }
    public double getY() { return box.y; }
    public double getWidth() { return box.width; }
    public double getHeight() { return box.height; }

    public void setX(double x) { box.setLocation(x, box.y); changed(); }
    public void setY(double y) { box.setLocation(box.x, y); changed(); }
    public void setWidth(double w) { box.setSize(w, box.height); changed(); }
    public void setHeight(double h) { box.setSize(box.width, h); changed(); }

    public Color getFillColor() { return fillColor; }
    public Color getFillColor2() { return fillColor2; }
    public Color getLineColor() { return lineColor; }
    public void setFillColor(Color c) { fillColor = c; changed(); }
    public void setFillColor2(Color c) { fillColor2 = c; changed(); }
    public void setLineColor(Color c) { lineColor = c; changed(); }

    public String getLabelText() { return labelText; }
    public void setLabelText(String t) { labelText = t; changed(); }

    /** The name of the configuration the realizer last took its parts from. */
    public String getConfigName() { return configName; }

    /** Takes the parts of the current configuration. */
    public void updateFromConfiguration() {
        // Only the name is taken here; a null configuration clears it.
        configName = configuration == null ? null : configuration.name;
    }

    /** Marks the realizer for repainting and tells the attached listeners. */
    public void invalidate() {
        changed();
    }

    public boolean isDirty() { return dirty; }

    /**
     * Listeners run in order on every setter call, even when the value stays the same.
     */
    private void changed() {
        dirty = true;
        for (int i = 0; i < listeners.size(); i++) {
            ((AnimationListener) listeners.get(i)).update();
        }
    }

    public void paint(Graphics2D g) {
        Rectangle2D r = new Rectangle2D.Double(box.x, box.y, box.width, box.height);
        // A null fill or line colour skips that part of the painting.
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(r);
        }
        if (lineColor != null) {
            g.setColor(lineColor);
            g.draw(r);
        }
        if (labelText != null) {
            // The label starts 2 units inside the left edge with its baseline at mid-height; a box
            // with y=0 and height=30 puts the baseline at 15.
            g.drawString(labelText, (float) box.x + 2, (float) (box.y + box.height / 2));
        }
        // The flag is cleared only after painting is done.
        dirty = false;
    }
}
