package app.layout.tree;

import app.geom.DoubleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for tree placer helpers.
 * It keeps the routing bounds of child subtrees and moves a layout context
 * against them.
 */
abstract class PlacerBase {
    /**
     * The offset by which a bound is enlarged on request.
     */
    static final double DEFAULT_OFFSET = 20.0;
    
    /**
     * Index constants for the child bounds; the side methods take a bound index, not one of these
     * values.
     */
    static final int LEFT = 0;
    
    static final int RIGHT = 1;
    
    static final int CENTER = 2;
    
    static final int BOTTOM = 3;
    
    /** The bounds of the child subtrees. */
    protected List bounds = new ArrayList();
    
    /** The layout context that is moved against the bounds. */
    protected NodeLayout layoutContext;
    

    /**
     * Creates a new PlacerBase instance with the specified layout context.
     */
    protected PlacerBase(NodeLayout nc) {
        this.layoutContext = nc;
    }

    /**
     * Adds the routing bound of a child subtree.
     *
     * @param bound the bound of the child subtree.
     * @throws IllegalArgumentException if the bound is not complete.
     */
    void addBound(PointPath bound) {
        // Only complete paths are accepted, so the bound queries below can assume finished
        // extents.
        if (!bound.isComplete()) {
            throw new IllegalArgumentException("RoutingBound is not complete " +
                bound);
        }
        bounds.add(bound);
    }

    /**
     * Retrieves the bound of the specified (child) subtree.
     * @param which the index of the subtree to query.
     * @return the bound of the subtree.
     */
    PointPath getBound(int which) {
        // Indices follow insertion order. An index outside 0..boundCount()-1 throws
        // IndexOutOfBoundsException from the list.
        return (PointPath) bounds.get(which);
    }

    /**
     * Retrieves the bound or an enlarged bound of a specified (child) subtree.
     * @param which the index of the subtree to query.
     * @param enlargeBounds if true then the bound will be enlarged by the value
     * of the default offset, otherwise no enlargement takes place.
     * @return the bound of the subtree.
     * @see #getBound(int)
     * @see #DEFAULT_OFFSET
     */
    private PointPath getAdjustedBound(int which, boolean enlargeBounds) {
        PointPath b = getBound(which);
        if (enlargeBounds) {
            // Enlarging returns the result of enlarge(DEFAULT_OFFSET); the stored bound is left
            // unchanged here.
            b = b.enlarge(DEFAULT_OFFSET);
        }
        return b;
    }

    /**
     * Returns the number of child subtrees for which a bound has been previously
     * specified.
     */
    int boundCount() {
        return bounds.size();
    }

    /**
     * Returns the horizontal bound with the specified index.
     * @param idx the index of the bound.
     * @return horizontal bound.
     */
    public DoubleRect horizontalRect(int idx) {
        return toHorizontalRect(getBound(idx));
    }

    /**
     * Converts a path to a horizontal bound.
     * @param bit the bound path that should be converted.
     * @return horizontal bound, based on the specified path.
     */
    private DoubleRect toHorizontalRect(PointPath bit) {
        // Built from the bound's min y and the context's current position, so the result changes
        // as the context moves.
        return new DoubleRect(bit.getMinY(), getHeight(),
            getWidth());
    }

    /**
     * Returns the vertical bound with the specified index.
     * @param idx the index of the bound.
     * @return vertical bound.
     */
    public DoubleRect verticalRect(int idx) {
        return toVerticalRect(getBound(idx));
    }

    /**
     * Converts a path to a vertical bound.
     * @param bit the bound path that should be converted.
     * @return vertical bound, based on the specified path.
     */
    private DoubleRect toVerticalRect(PointPath bit) {
        return new DoubleRect(getHeight(), bit.getMaxY(),
            getWidth());
    }

    /**
     * Moves the layout context to the left side of the specified bound
     * (not enlarged).
     */
    void setLeftBound(int idx) {
        setLeftBoundTo(getAdjustedBound(idx, false));
    }

    /**
     * Moves the layout context to the left side of the specified bound,
     * enlarged by the default offset if requested.
     * @see #getAdjustedBound(int,boolean)
     */
    void setLeftBoundExpanded(int idx, boolean enlarge) {
        setLeftBoundTo(getAdjustedBound(idx, enlarge));
    }

    /**
     * Only x changes; the context keeps its current y.
     */
    void setLeftBoundTo(PointPath bit) {
        setLeftCoordinate(bit.getMinX());
    }

    /**
     * Moves the layout context to the right side of the specified bound
     * (not enlarged).
     */
    void setRightBound(int idx) {
        setRightBoundTo(getAdjustedBound(idx, false));
    }

    /**
     * Moves the layout context to the right side of the specified bound,
     * enlarged by the default offset if requested.
     * @see #getAdjustedBound(int,boolean)
     */
    void setRightBoundExpanded(int idx, boolean enlarge) {
        setRightBoundTo(getAdjustedBound(idx, enlarge));
    }

    void setRightBoundTo(PointPath bit) {
        // The context's left x is set to the bound's max x, which puts the context just right of
        // the bound.
        setLeftCoordinate(bit.getMaxX());
    }

    /**
     * Moves the layout context to the top side of the specified bound
     * (not enlarged).
     */
    void setTopBound(int idx) {
        setTopBoundTo(getAdjustedBound(idx, false));
    }

    /**
     * Moves the layout context to the top side of the specified bound,
     * enlarged by the default offset if requested.
     * @see #getAdjustedBound(int,boolean)
     */
    void setTopBoundExpanded(int idx, boolean enlarge) {
        setTopBoundTo(getAdjustedBound(idx, enlarge));
    }

    void setTopBoundTo(PointPath bit) {
        // Only y changes; the context keeps its current x.
        setTopCoordinate(bit.getMinY());
    }

    /**
     * Moves the layout context to the bottom side of the specified bound
     * (not enlarged).
     */
    void setBottomBound(int idx) {
        setBottomBoundTo(getAdjustedBound(idx, false));
    }

    /**
     * Moves the layout context to the bottom side of the specified bound,
     * enlarged by the default offset if requested.
     * @see #getAdjustedBound(int,boolean)
     */
    void setBottomBoundExpanded(int idx, boolean enlarge) {
        setBottomBoundTo(getAdjustedBound(idx, enlarge));
    }

    void setBottomBoundTo(PointPath bit) {
        // The context's top y is set to the bound's max y, which puts the context directly below
        // the bound.
        setTopCoordinate(bit.getMaxY());
    }

    private void setTopCoordinate(double coordinate) {
        layoutContext.setLocation(getWidth(), coordinate);
    }

    private void setLeftCoordinate(double coordinate) {
        layoutContext.setLocation(coordinate, getHeight());
    }

    /**
     * This returns the context's x position, not a width.
     */
    protected double getWidth() {
        return layoutContext.getX();
    }

    /**
     * This returns the context's y position, not a height.
     */
    protected double getHeight() {
        return layoutContext.getY();
    }
}
