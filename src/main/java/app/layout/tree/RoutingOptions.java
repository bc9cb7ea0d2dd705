package app.layout.tree;

/**
 * Defines edge routing options for a particular edge layouter.
 *
 */
public class RoutingOptions {
    /*
     * The supported edge routing styles.
     */
    public final static byte STYLE_DIRECT = 0x00;
    /**
     * The defaults are orthogonal style, curvature 0.5, node distance 15 and bus distance 10.
     */
    public final static byte STYLE_ORTHOGONAL = 0x01;
    public final static byte STYLE_CURVED = 0x02;

    private byte style = STYLE_ORTHOGONAL;

    private double curvature = 0.5d;

    /**
     * min node distance.
     */
    private double minNodeDistance = 15.0d;
    
    /**
     * min node - bus distance.
     */
    private double minBusDistance = 10.0d;

    /**
     * @return the minimum node distance
     */
    public double getMinNodeDistance() {
        return minNodeDistance;
    }

    /**
     * Sets the minimum node distance.
     *
     * @param minNodeDistance a non-negative distance
     * @throws IllegalArgumentException if the distance is negative
     */
    public void setMinNodeDistance(double minNodeDistance) {
        // Zero is allowed. A negative value throws and leaves the stored distance unchanged.
        if (minNodeDistance < 0) {
            throw new IllegalArgumentException(
            "Negative minimum node distance: " + minNodeDistance);
        }
        this.minNodeDistance = minNodeDistance;
    }

    /**
     * @return the minimum bus distance
     */
    public double getMinBusDistance() {
        return minBusDistance;
    }

    /**
     * Sets the minimum bus distance.
     *
     * @param minBusDistance a non-negative distance
     * @throws IllegalArgumentException if the distance is negative
     */
    public void setMinBusDistance(double minBusDistance) {
        // Zero is allowed. A negative value throws and leaves the stored distance unchanged.
        if (minBusDistance < 0) {
            throw new IllegalArgumentException(
            "Negative minimum bus distance: " + minBusDistance);
        }
        this.minBusDistance = minBusDistance;
    }

    /**
     * Returns the curvature of curved edges.
     *
     * @return the curvature
     */
    public double getCurvature() {
        return curvature;
    }

    /**
     * Sets the curvature of curved edges.
     *
     * @param curvature curvature
     */
    public void setCurvature(double curvature) {
        // There is no range check; any value is stored.
        this.curvature = curvature;
    }

    /**
     * Return the currently defined routing style.
     *
     * @return the current routing style, one of STYLE_DIRECT, STYLE_ORTHOGONAL,
     * and STYLE_CURVED
     * @see #STYLE_DIRECT
     * @see #STYLE_ORTHOGONAL
     * @see #STYLE_CURVED
     */
    public byte getStyle() {
        return style;
    }

    /**
     * Sets the routing style.
     *
     * @param style one of STYLE_DIRECT, STYLE_ORTHOGONAL, and STYLE_CURVED
     * @see #STYLE_DIRECT
     * @see #STYLE_ORTHOGONAL
     * @see #STYLE_CURVED
     */
    public void setStyle(byte style) {
        // Only the three style constants are accepted. Any other value throws without changing the
        // style.
        switch (style) {
        case STYLE_DIRECT:
        case STYLE_ORTHOGONAL:
        case STYLE_CURVED:
            this.style = style;
            // In fallback mode a valid style is stored, and the exception is still thrown.
            if (!AbstractTreeLayouter.fallbackMode) {
                break;
            }
            // fall through
        default:
            throw new IllegalArgumentException(
            "Unknown edge routing style: " + style);
        }
    }
}
