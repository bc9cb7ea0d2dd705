package app.layout.tree;

/**
 * A node's bounding box in the coordinates of a layout configuration.
 */
class NodeBox {
    private LayoutConfig context;
    private app.layout.NodeBox geometry;

    private double width;
    private double height;
    private double x;
    private double y;


    /**
     * Creates a new NodeBox instance.
     * @param c the layout context
     * @param layout the node geometry to transform
     */
    NodeBox(LayoutConfig c,
            app.layout.NodeBox layout) {
        context = c;
        geometry = layout;

        /*
         * Pre-compute the transformed size and position.
         */
        Side hSide = Side.of(geometry.getWidth(),
                geometry.getHeight()).transform(c);

        width = hSide.get(0);
        height = hSide.get(1);

        hSide = Side.of(geometry.getX(),
                geometry.getY()).transform(c);

        try {
        x = hSide.get(0);
        y = hSide.get(1);

        } catch (IllegalArgumentException e) {
            throw e;
        }
        // A negative width means the box extends left of x. Moving x and flipping the sign keeps
        // the same box: x 50 with width -20 becomes x 30 with width 20.
        if (width < 0) {
            x += width;
            width = -width;
        }

        try {
        if (height < 0) {
            y += height;
            height = -height;
        }
        } catch (IllegalArgumentException e) {
            throw e;
        }

    }

    /**
     * Returns the context for this node position.
     *  
     * @return the LayoutConfig required to make sense from its geometric data
     * 
     */
    LayoutConfig getContext() {
        return context;
    }

    /**
     * Returns the untransformed geometry passed to the constructor.
     */
    app.layout.NodeBox getLabelBox() {
        return geometry;
    }

    public double sideCoordinate(Side dir) {
        if (dir.equals(Side.TOP)) {
            return getY();
        }
        if (dir.equals(Side.BOTTOM)) {
            return getY() + getHeight();
        }
        if (dir.equals(Side.LEFT)) {
            return getX();
        }
        if (dir.equals(Side.RIGHT)) {
            return getX() + getWidth();
        }
        // Only the four sides are valid; any other Side throws.
        throw new IllegalArgumentException("Invalid direction " + dir);
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getLeft() {
        return x;
    }

    public double getTop() {
        return y;
    }

    public double getRight() {
        return x + width;
    }

    public double getBottom() {
        return y + height;
    }

    public double getCenterX() {
        return x + width / 2.0;
    }


}
