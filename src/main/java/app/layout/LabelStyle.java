package app.layout;

/**
 * The preferred placement of an edge label: six single-valued flag groups and an angle.
 * <ul>
 * <li>group 1, place along the edge: 1 at the source, 2 at the target, 4 centred (A = 4, B = 2);</li>
 * <li>group 2, side of the edge: 8 on the edge, 16 left, 32 right (C = 8, D = 32, J = 32);</li>
 * <li>group 3, reference of the side: 1 relative to the edge direction, 2 and 4 absolute, which
 * swap left and right for north/west and for north/east runs (E = 1, F = 2, N = 4);</li>
 * <li>group 4, reference of the angle: 1 relative to the alignment, 2 absolute (G = M = 2);</li>
 * <li>group 5, angle of a right-side label: 1 as given, 2 reflected to pi minus it (H = 1, K = 2);</li>
 * <li>group 6, angle of a right-side label: 1 as given, 2 turned by a half turn (I = 1, L = 2).</li>
 * </ul>
 */
public class LabelStyle implements LabelPlacement {
    /**
     * Each group holds a single value, stored as given by its setter; nothing checks it against
     * the listed values.
     */
    private byte placement = 4;
    private byte side = 8;
    private byte sideReference = 1;
    private byte angleReference = 2;
    private byte rightRotation = 1;
    private byte rightOffset = 1;
    private double angle;
    /**
     * Margin is copied by the copy constructor but takes no part in equals or hashCode, so styles
     * differing only in margin are equal.
     */
    private double margin;

    /** Centred on the edge, side relative to the edge, absolute angle 0. */
    public LabelStyle() {
    }

    public LabelStyle(LabelStyle other) {
        this.placement = other.placement;
        this.side = other.side;
        this.sideReference = other.sideReference;
        this.angleReference = other.angleReference;
        this.rightRotation = other.rightRotation;
        this.rightOffset = other.rightOffset;
        this.angle = other.angle;
        this.margin = other.margin;
    }

    /** Sets group 1 (place along the edge) to the given value. */
    public void addBits1(byte value) { placement = value; }
    /** Sets group 2 (side of the edge) to the given value. */
    public void addBits2(byte value) { side = value; }
    /** Sets group 3 (side reference) to the given value. */
    public void addBits3(byte value) { sideReference = value; }
    /** Sets group 4 (angle reference) to the given value. */
    public void addBits4(byte value) { angleReference = value; }
    /** Sets group 5 (right-side angle reflection) to the given value. */
    public void addBits5(byte value) { rightRotation = value; }
    /** Sets group 6 (right-side half turn) to the given value. */
    public void addBits6(byte value) { rightOffset = value; }

    /**
     * A tests the same value as isCentered; B tests the same as isAtTarget and isFlipX.
     */
    public boolean hasFlagA() { return placement == 4; }
    /** Left of the edge (group 2 = 16). */
    public boolean isLeft() { return side == 16; }
    /** Centred along the edge (group 1 = 4). */
    public boolean isCentered() { return placement == 4; }
    public boolean hasFlagB() { return placement == 2; }
    public boolean hasFlagC() { return side == 8; }
    /**
     * D and J test the same value (right side), as do G and M.
     */
    public boolean hasFlagD() { return side == 32; }
    public boolean hasFlagE() { return sideReference == 1; }
    public boolean hasFlagF() { return sideReference == 2; }
    public boolean hasFlagG() { return angleReference == 2; }
    public boolean hasFlagH() { return rightRotation == 1; }
    public boolean hasFlagI() { return rightOffset == 1; }
    public boolean hasFlagJ() { return side == 32; }
    public boolean hasFlagK() { return rightRotation == 2; }
    public boolean hasFlagL() { return rightOffset == 2; }
    public boolean hasFlagM() { return angleReference == 2; }
    public boolean hasFlagN() { return sideReference == 4; }

    /** The side of the edge: 8, 16 or 32. */
    public byte getSide() { return side; }

    public double getAngle() { return angle; }

    public void setAngle(double angle) { this.angle = angle; }

    /**
     * Returns group 1, the place along the edge (1, 2 or 4), not group 2.
     */
    public byte getSideOfEdge() { return placement; }

    /**
     * Exact comparisons: a combined value such as 3 counts as neither end, so isFixed is then
     * false.
     */
    public boolean isAtSource() { return placement == 1; }

    public boolean isAtTarget() { return placement == 2; }

    // the groups read as sets of allowed places: group 1 (source = left, centre, target = right),
    // group 2 (left side = top, right side = middle, on the edge = bottom), group 3 (flanks)
    public boolean allowLeft() { return (placement & 1) != 0; }
    /**
     * These test bits rather than values: group 1 set to 5 allows left and centre, though
     * isCentered is false.
     */
    public boolean allowCenter() { return (placement & 4) != 0; }
    public boolean allowRight() { return (placement & 2) != 0; }
    public boolean allowTop() { return (side & 16) != 0; }
    public boolean allowMiddle() { return (side & 32) != 0; }
    public boolean allowBottom() { return (side & 8) != 0; }
    /**
     * The flank bits are those of group 3: 1 relative, 2 and 4 the two absolute references.
     */
    public boolean flankLeft() { return (sideReference & 1) != 0; }
    public boolean flankAbove() { return (sideReference & 2) != 0; }
    public boolean flankBelow() { return (sideReference & 4) != 0; }

    /** The distance kept between the label and its edge; negative: no preference. */
    public double margin() { return margin; }
    public void setMargin(double margin) { this.margin = margin; }

    /** At the target end (group 1 is 2); reversing the edge moves it to the source. */
    public boolean isFlipX() { return placement == 2; }

    /** At the source end (group 1 is 1); reversing the edge moves it to the target. */
    public boolean isFlipY() { return placement == 1; }

    /** Sets group 1 (place along the edge) to the given value. */
    public void addFlag(byte value) { placement = value; }

    /** Beside the edge (group 2 is not 8). */
    public boolean hasOrientation() { return side != 8; }

    /** Left of the edge (group 2 is 16). */
    public boolean isFlipped() { return side == 16; }

    /** Right of the edge (group 2 is 32). */
    public boolean isAligned() { return side == 32; }

    /** Sets group 2 (side of the edge) to the given value. */
    public void addOrientationFlag(byte value) { side = value; }

    /**
     * Any nonzero angle counts, NaN included; 0.0 and -0.0 both count as none, although equals
     * tells them apart.
     */
    public boolean hasAngle() { return angle != 0; }

    public boolean equals(Object o) {
        if (!(o instanceof LabelStyle)) {
            return false;
        }
        LabelStyle s = (LabelStyle) o;
        // Angle compared by bit pattern so equals agrees with hashCode: NaN equals NaN, and 0.0
        // differs from -0.0.
        return placement == s.placement && side == s.side && sideReference == s.sideReference
                && angleReference == s.angleReference && rightRotation == s.rightRotation
                && rightOffset == s.rightOffset
                && Double.doubleToLongBits(angle) == Double.doubleToLongBits(s.angle);
    }

    public int hashCode() {
        // Combines the same fields as equals with factor 31; the angle is folded as
        // Double.hashCode does.
        long bits = Double.doubleToLongBits(angle);
        int h = placement;
        h = 31 * h + side;
        h = 31 * h + sideReference;
        h = 31 * h + angleReference;
        h = 31 * h + rightRotation;
        h = 31 * h + rightOffset;
        return 31 * h + (int) (bits ^ (bits >>> 32));
    }

    /** True for a label on the right side of its edge. */
    public boolean isRightSide() { return side == 32; }

    /** True for a label placed beside its edge rather than on it. */
    public boolean isOutside() { return side != 8; }

    /** True for a label pinned to an end of its edge. */
    public boolean isFixed() { return isAtSource() || isAtTarget(); }

    /** Extra space kept around the label; a style adds none of its own. */
    public double getPadding() { return 0.0; }

    /** The sides the label may take as a mask: 1 left, 2 right. */
    public byte getFlags() { return (byte) (side == 16 ? 1 : side == 32 ? 2 : 3); }

    /** True for a one-sided label whose side is taken relative to the edge direction. */
    public boolean isConflicting() { return getFlags() != 3 && sideReference == 2; }

    /** True for a label on its edge. */
    public boolean isInside() { return side == 8; }

    /** True for a label on the right of its edge, below it in a left-to-right flow. */
    public boolean isBelow() { return side == 32; }

    /** True for a label whose side is taken relative to the whole drawing, so it may overlap. */
    public boolean isOverlapping() { return sideReference == 4; }
}
