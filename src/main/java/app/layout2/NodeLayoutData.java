package app.layout2;

import app.layout.EdgeLabelLayout;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Per-node working data. Port arrays start as one shared empty array, so they must be replaced,
 * not filled, and never written in place.
 */
final class NodeLayoutData {
    public List sourceList;
    public List targetList;
    public int index;
    public EdgeLabelLayout[] eastPorts;
    public EdgeLabelLayout[] northPorts;
    public EdgeLabelLayout[] westPorts;
    public int depth;
    public Point2D.Double position;
    public Point2D.Double bendPoint;
    public double weightSum;
    public double offsetValue;

    private static final EdgeLabelLayout[] EMPTY_ARRAY = new EdgeLabelLayout[0];

    /**
     * The sums start at zero and the points at the origin.
     */
    NodeLayoutData() {
        this.weightSum = 0;
        this.offsetValue = 0;
        this.position = new Point2D.Double();
        this.bendPoint = new Point2D.Double();
        this.eastPorts = this.northPorts = this.westPorts = EMPTY_ARRAY;
    }

}
