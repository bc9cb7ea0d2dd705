package routing;

/**
 * The room the labels of an edge need beside its segments: on the left, on the right, and along
 * the longer side. The offset is the distance a detour keeps from a box side (the larger side
 * room) and the margin the room of the narrower side.
 */
class Margin {
    private final double left;
    private final double right;

    Margin(double left, double right) {
        this.left = left;
        this.right = right;
    }

    double getLeft() {
        return left;
    }

    double getRight() {
        return right;
    }

    double getLonger() {
        return Math.max(left, right);
    }

    /**
     * Offset and margin split the two sides: left 4 and right 9 give offset 9 and margin 4.
     */
    double getOffset() {
        return getLonger();
    }

    double getMargin() {
        return Math.min(left, right);
    }
}
