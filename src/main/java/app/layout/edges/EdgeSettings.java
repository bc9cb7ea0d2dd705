package app.layout.edges;

/**
 * Stores edge routing settings: minimum segment lengths, minimum distance
 * and slope, the routing parameters and the style of recursive edges.
 */
public class EdgeSettings
{
    /**
     * Recursive edge style, see {@link #setRecursiveStyle(int)}.
     */
    public static final int STYLE_CIRCULAR = 0;

    /**
     * Recursive edge style, see {@link #setRecursiveStyle(int)}.
     */
    public static final int STYLE_ARC = 1;

    /**
     * Recursive edge style, see {@link #setRecursiveStyle(int)}.
     */
    public static final int STYLE_LOOP = 2;

    private RoutingParameters parms;
    private double minLen1Length = 10.0;
    private double minLen2Length = 15.0;
    private double minLenLength = 20.0;
    private double seqLenLength = 20.0;
    private double minSlopeValue = 0.3;
    private double minDistanceValue = 10.0;
    private boolean alignPorts = false;
    private boolean keepCrossings = false;
    private int recurvingStyle = STYLE_CIRCULAR;
    private boolean reversedLayout = false;


    /**
     * Creates a new instance, initialized with default settings.
     */
    public EdgeSettings()
    {
        // The parameters are created before setCompact runs, since setCompact writes its styles
        // into them and would fail on a null field.
        parms = new RoutingParameters((byte) 2);
        // With compact false the default style becomes 2, so a fresh instance reports
        // isDefaultStyle as false.
        setCompact(false);
    }


    /**
     * Sets the minimum length of the first segment.
     *
     * @throws IllegalArgumentException if the given length is negative
     * @see #getMinDistance()
     * @see #getMinLength()
     */
    public void setFirstSegmentLength(double minLen1)
    {
        // Zero is accepted; only a negative value is rejected, and a NaN passes this test because
        // every comparison with NaN is false.
        if(minLen1 < 0)
        {
            throw new IllegalArgumentException(
                "Minimum first segment length must be non-negative: "+minLen1);
        }
        this.minLen1Length = minLen1;
    }


    /**
     * Returns the minimum length of the first segment.
     *
     * @see #getMinDistance()
     * @see #getMinLength()
     */
    public double getFirstSegmentLength()
    {
        return minLen1Length;
    }


    /**
     * Sets the minimum length of the last segment.
     *
     * @throws IllegalArgumentException if the given length is negative
     * @see #getMinDistance()
     * @see #getMinLength()
     */
    public void setLastSegmentLength(double minLen2)
    {
        if(minLen2 < 0)
        {
            throw new IllegalArgumentException(
                "Minimum last segment length must be non-negative: "+minLen2);
        }
        this.minLen2Length = minLen2;
    }


    /**
     * Returns the minimum length of the last segment.
     *
     * @see #getMinDistance()
     * @see #getMinLength()
     */
    public double getLastSegmentLength()
    {
        return minLen2Length;
    }


    /**
     * Sets the minimum length.
     *
     * @throws IllegalArgumentException if the given length is negative
     * @see #getMinDistance()
     * @see #getSecondaryMinLength()
     */
    public void setMinLength(double minLen)
    {
        if(minLen < 0)
        {
            throw new IllegalArgumentException(
                "Minimum length must be non-negative: "+minLen);
        }
        this.minLenLength = minLen;
    }


    /**
     * Returns the minimum length.
     *
     * @see #getMinDistance()
     * @see #getSecondaryMinLength()
     */
    public double getMinLength()
    {
        return minLenLength;
    }


    /**
     * Sets the minimum distance.
     *
     * @throws IllegalArgumentException if the given distance is negative
     * @see #getMinLength()
     */
    public void setMinDistance(double minDist)
    {
        if(minDist < 0)
        {
            throw new IllegalArgumentException(
                "Minimum distance must be non-negative: "+minDist);
        }
        this.minDistanceValue = minDist;
    }


    /**
     * Returns the minimum distance.
     *
     * @see #getMinLength()
     */
    public double getMinDistance()
    {
        return minDistanceValue;
    }


    /**
     * Sets the minimum slope.
     *
     * @throws IllegalArgumentException if the given slope is negative
     */
    public void setMinSlope(double minSlope)
    {
        if(minSlope < 0)
        {
            throw new IllegalArgumentException(
                "Negative minimum slope: "+minSlope);
        }
        this.minSlopeValue = minSlope;
    }


    /**
     * Returns the minimum slope.
     */
    public double getMinSlope()
    {
        return minSlopeValue;
    }


    /**
     * Returns whether terminals are aligned.
     */
    public boolean isAlignTerminals()
    {
        return alignPorts;
    }


    /**
     * Sets whether terminals are aligned.
     */
    public void setAlignTerminals(boolean alignPorts)
    {
        this.alignPorts = alignPorts;
    }


    /**
     * Returns whether the order is kept.
     */
    public boolean isKeepOrder()
    {
        return keepCrossings;
    }


    /**
     * Sets whether the order is kept.
     */
    public void setKeepOrder(boolean keepCrossings)
    {
        this.keepCrossings = keepCrossings;
    }


    /**
     * Resets the routing parameters; the given flag selects the default style.
     */
    public void setCompact(boolean compact)
    {
        // This local shadows the recursive edge style field, so setCompact never changes
        // getRecursiveStyle; it only picks the byte style 0 or 2 for the parameters.
        int recurvingStyle = compact ? 0 : 2;

        // Every other style of the current parameters is reset to 0, whatever it was set to
        // before.
        parms.setDefaultStyle((byte) recurvingStyle);
        parms.setSelfLoopStyle((byte) 0);
        parms.setBackLoopStyle((byte) 0);
        parms.setGroupStyle((byte) 0);
        parms.setCurveStyle((byte) 0);
    }


    /**
     * Whether the routing parameters use the default style 0.
     */
    public boolean isDefaultStyle()
    {
        return parms.getDefaultStyle() == 0;
    }


    /**
     * Returns the routing parameters of these edge settings.
     */
    public RoutingParameters getParameters()
    {
        return parms;
    }


    /**
     * Sets the {@link #getParameters() routing parameters}.
     * Note: The first and last segment
     * length configured via {@link #setFirstSegmentLength(double)} and
     * {@link #setLastSegmentLength(double)} are <em>not</em> obtained from
     * the given parameters.
     */
    public void setParameters(RoutingParameters parms)
    {
        // The given object is stored as it stands, so later changes made through either reference
        // show in both.
        this.parms = parms;
    }


    /**
     * Returns the secondary minimum length.
     */
    public double getSecondaryMinLength()
    {
        return seqLenLength;
    }


    /**
     * Sets the secondary minimum length.
     *
     * @throws IllegalArgumentException if the given length is negative
     */
    public void setSecondaryMinLength(double seqLength)
    {
        if(seqLength < 0)
        {
            throw new IllegalArgumentException(
                "Minimum length must be non-negative: "+seqLength);
        }
        this.seqLenLength = seqLength;
    }


    /**
     * Returns a copy of these edge settings. The reversed flag is not copied.
     */
    public EdgeSettings copy()
    {
        // The new instance builds its own default parameters first, which the next line replaces.
        EdgeSettings copy = new EdgeSettings();
        // The copy gets its own parameters, so setCompact on either one leaves the other as it is.
        copy.setParameters(getParameters().copy());
        copy.setMinDistance(getMinDistance());
        copy.setMinLength(getMinLength());
        copy.setMinSlope(getMinSlope());
        copy.setSecondaryMinLength(getSecondaryMinLength());
        copy.setFirstSegmentLength(getFirstSegmentLength());
        copy.setLastSegmentLength(getLastSegmentLength());
        copy.setAlignTerminals(isAlignTerminals());
        copy.setKeepOrder(isKeepOrder());
        // The reversed flag is left at false in the copy whatever this instance holds.
        copy.setRecursiveStyle(getRecursiveStyle());
        return copy;
    }


    /**
     * Returns the style of the recursive edges. The return value is one of
     * {@link #STYLE_CIRCULAR}, {@link #STYLE_ARC},
     * and {@link #STYLE_LOOP}.
     */
    public int getRecursiveStyle()
    {
        return recurvingStyle;
    }


    /**
     * Sets the style of the recursive edges. The given value must be one of
     * {@link #STYLE_CIRCULAR}, {@link #STYLE_ARC},
     * and {@link #STYLE_LOOP}.
     *
     * @throws IllegalArgumentException for any other value
     */
    public void setRecursiveStyle(int recurvingStyle)
    {
        // Only the three declared constants are accepted, so a stored style is always one of them.
        switch(recurvingStyle)
        {
            case STYLE_CIRCULAR:
            case STYLE_ARC:
            case STYLE_LOOP:
                this.recurvingStyle = recurvingStyle;
                break;
            default:
                throw new IllegalArgumentException(
                    "Unknown recursive edge style: "+recurvingStyle);
        }
    }


    /**
     * Returns whether the layout is reversed.
     */
    public boolean isReversed()
    {
        return reversedLayout;
    }


    /**
     * Sets whether the layout is reversed.
     */
    public void setReversed(boolean normalized)
    {
        // The parameter name does not match the flag; the value is stored as the reversed flag
        // unchanged.
        this.reversedLayout = normalized;
    }
}
