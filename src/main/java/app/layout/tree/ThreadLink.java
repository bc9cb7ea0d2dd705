package app.layout.tree;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.Edge;

/**
 * Holds indexed points and boxes for an edge together with a lower and an
 * upper bound.
 */
class ThreadLink {
    private Point[] points;
    private LabelBox[] paths;
    private Edge owner;

    /**
     * Both bounds stay 0 until they are set.
     */
    private double lowerBound;
    private double upperBound;

    /**
     * Creates a new ThreadLink instance.
     *
     * @param l the number of points and boxes
     * @param owner the edge this link belongs to
     */
    ThreadLink(int l, Edge owner) {
        // Both arrays have length l, and a negative l throws NegativeArraySizeException.
        points = new Point[l];
        paths = new LabelBox[l];
        this.owner = owner;
    }

    /**
     * Stores a point; indices outside the array are ignored.
     *
     * @param i the index
     * @param p the point
     */
    void setPoint(int i, Point p) {
        // Out-of-range writes are dropped silently, while getPoint throws
        // ArrayIndexOutOfBoundsException for a bad index.
        if ((i >= 0) && (i < points.length)) {
            points[i] = p;
        }
    }

    /**
     * Stores a box; indices outside the array are ignored.
     *
     * @param i the index
     * @param p the box
     */
    void setPath(int i, LabelBox p) {
        if ((i >= 0) && (i < paths.length)) {
            paths[i] = p;
        }
    }

    /**
     * Returns the point with index i.
     *
     * @param i the index of the point
     *
     * @return the stored point
     */
    Point getPoint(int i) {
        return points[i];
    }

    /**
     * Returns the edge that this link belongs to.
     *
     * @return the owner edge
     */
    static Edge getOwner(ThreadLink l) {
        // The static accessors take the link as an argument, and a null link throws
        // NullPointerException.
        return l.owner;
    }

    /**
     * getPaths.
     *
     * @param l ThreadLink
     * @return LabelBox[]
     */
    static LabelBox[] getPaths(ThreadLink l) {
        // Returns the internal array itself, so writes through it change this link.
        return l.paths;
    }

    /**
     * getLowerBound.
     *
     * @param l ThreadLink
     * @return double
     */
    static double getLowerBound(ThreadLink l) {
        return l.lowerBound;
    }

    /**
     * getUpperBound.
     *
     * @param l ThreadLink
     * @return double
     */
    static double getUpperBound(ThreadLink l) {
        return l.upperBound;
    }

    /**
     * setLowerBound.
     *
     * @param l ThreadLink
     * @param bound double
     * @return double
     */
    static double setLowerBound(ThreadLink l, double bound) {
        // Returns the stored bound so the call can be used inside an expression.
        l.lowerBound = bound;
        return bound;
    }

    /**
     * setUpperBound.
     *
     * @param l ThreadLink
     * @param bound double
     * @return double
     */
    static double setUpperBound(ThreadLink l, double bound) {
        l.upperBound = bound;
        return bound;
    }

    /**
     * getPoints.
     *
     * @param l ThreadLink
     * @return Point[]
     */
    static Point[] getPoints(ThreadLink l) {
        // Returns the internal array itself, so writes through it change this link.
        return l.points;
    }
}
