package app.layout;

import app.geom.Bounds;
import app.geom.LabelBox;

/**
 * A label candidate with the state a placer scores it by: the region it belongs to (an edge label
 * layout, a node label, ...), how many candidates it conflicts with (degree), how crowded its
 * surroundings are and how much of its route it spans.
 */
public class PlaceableLabel extends LabelCandidate {
    private final Region region;
    private double degree;
    private double crowding;
    private double span;

    public PlaceableLabel(LabelBox box, Object parameter, LabelLayout owner, Region region) {
        super(box, parameter, owner);
        // The region is fixed at construction. Degree, crowding and span stay 0 until a placer
        // sets them.
        this.region = region;
    }

    public Region region() { return region; }

    /** The axis-parallel bounds of the box. */
    public Bounds bounds() { return getBox(); }

    /**
     * These are plain scores with no range checks; callers decide their scale.
     */
    public double degree() { return degree; }
    public void setDegree(double degree) { this.degree = degree; }
    public double crowding() { return crowding; }
    public void setCrowding(double crowding) { this.crowding = crowding; }
    public double span() { return span; }
    public void setSpan(double span) { this.span = span; }
}
