/*
 * Holds three minimum segment lengths, for the first segment, the last segment and the rest, each
 * defaulting to 15. Every setter rejects negative values with IllegalArgumentException, and copy
 * returns a new instance that carries the same three values.
 */
package app.layout.grid;

public class SegmentLengthConfig {

    /**
     * All three lengths start at 15, so a new instance is valid without any setter call.
     */
    private double firstSegmentLength = 15;

    private double lastSegmentLength = 15;

    private double segmentLength = 15;

    public void setFirstSegmentLength(double firstSegmentLength) {
        // Zero is accepted; only values below zero throw, and the old value is kept when they do.
        if (firstSegmentLength < 0) {
            throw new IllegalArgumentException("Minimum first segment length must be non-negative: " + firstSegmentLength);
        }
        this.firstSegmentLength = firstSegmentLength;
    }

    public double getFirstSegmentLength() {
        return firstSegmentLength;
    }

    public void setLastSegmentLength(double lastSegmentLength) {
        // Same rule as the first segment: negative values throw and leave the stored length
        // unchanged.
        if (lastSegmentLength < 0) {
            throw new IllegalArgumentException("Minimum last segment length must be non-negative: " + lastSegmentLength);
        }
        this.lastSegmentLength = lastSegmentLength;
    }

    public double getLastSegmentLength() {
        return lastSegmentLength;
    }

    public void setSegmentLength(double segmentLength) {
        if (segmentLength < 0) {
            throw new IllegalArgumentException("Minimum segment length must be non-negative: " + segmentLength);
        }
        this.segmentLength = segmentLength;
    }

    public double getSegmentLength() {
        return segmentLength;
    }

    public SegmentLengthConfig copy() {
        // The copy starts from the defaults and then takes each value through its setter.
        SegmentLengthConfig copy = new SegmentLengthConfig();
        // These values already passed the setters' checks, so copying cannot throw.
        copy.setFirstSegmentLength(getFirstSegmentLength());
        copy.setLastSegmentLength(getLastSegmentLength());
        copy.setSegmentLength(getSegmentLength());
        return copy;
    }

}
