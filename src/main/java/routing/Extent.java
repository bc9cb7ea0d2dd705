/*
 * Holds the four sides of a box as fixed values that are read back unchanged.
 */
package routing;

/**
 * The sides of a box.
 */
class Extent {
    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    /**
     * Arguments come as left, right, top, bottom; NodeBox.getExtent passes minX, maxX, minY, maxY,
     * so top is the smaller y.
     */
    Extent(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    double getLeft() {
        return left;
    }

    double getRight() {
        return right;
    }

    double getTop() {
        return top;
    }

    double getBottom() {
        return bottom;
    }
}
