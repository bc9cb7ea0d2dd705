package app.layout.tree;

import app.geom.DoubleRect;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.KeyedMap;
import app.graph.Node;
import app.layout.ByteFlag;
import app.layout.Graph;

import java.util.Comparator;

/**
 * A placer that positions the subtrees either left or right of their parents.
 */
public class LeftRightPlacer extends AbstractTreeLayouter {
    /**
     * When true, the last child of each parent is taken out of the left/right alternation and
     * placed centered below the others.
     */
    private boolean alternating = true;
    private double nodeSpacing = 20.0D;
    private double layerSpacing = 20.0D;
    /**
     * Key for an optional per-node boolean provider; when it is registered, true sends a child to
     * the left and false to the other side, which overrides the plain alternation.
     */
    public static final Object LEFT_RIGHT_KEY = "y.layout.tree.LeftRightPlacer.LEFT_RIGHT_DPKEY";
    

    /**
     * Creates a new LeftRightPlacer instance.
     */
    public LeftRightPlacer() {
        this(LayoutConfig.DEFAULT);
    }


    /**
     * Creates a new LeftRightPlacer instance.
     */
    public LeftRightPlacer(LayoutConfig parent) {
        super(parent);
    }


    public double getNodeSpacing() {
        return nodeSpacing;
    }


    /**
     * Set the horizontal distance between nodes belonging to different subtrees.
     * @see #getNodeSpacing
     * @see #setLayerSpacing(double)
     * @see #setSpacing(double)
     * @param nodeSpacing the horizontal node spacing
     * @throws IllegalArgumentException if <code>nodeSpacing</code> is negative.
     */
    public void setNodeSpacing(double nodeSpacing) {
        if (nodeSpacing < 0) {
            throw new IllegalArgumentException();
        }
        this.nodeSpacing = nodeSpacing;
    }

    /**
     * Gets the vertical distance between the layers.
     * @see #setLayerSpacing(double)
     */
    public double getLayerSpacing() {
        return layerSpacing;
    }

    /**
     * Set the vertical distance between the layers.
     * @param layerSpacing the vertical layer spacing
     * @throws IllegalArgumentException if <code>layerSpacing</code> is negative.
     */
    public void setLayerSpacing(double layerSpacing) {
        if (layerSpacing < 0) {
            throw new IllegalArgumentException();
        }
        this.layerSpacing = layerSpacing;
    }

    /**
     * Set the vertical distance between the layers as well as the horizontal
     * distance between nodes belonging to different subtrees.
     * @see #setNodeSpacing(double)
     * @see #setLayerSpacing(double)
     * @param spacing the horizontal node spacing and vertical layer spacing
     * @throws IllegalArgumentException if <code>spacing</code> is negative.
     */
    public void setSpacing(double spacing) {
        super.setSpacing(spacing);
        setNodeSpacing(spacing);
        setLayerSpacing(spacing);
    }

    /**
     * Stores one side value per direct child of rootNode in layoutNodes, in out-edge order. The
     * graph field is set only for the duration of this call and is cleared on both the normal and
     * the exceptional path.
     */
    public void assignSides(Node rootNode, KeyedMap layoutNodes) {
        graph = (Graph) rootNode.getGraph();

        try {
            // Index of the last child; with alternating on, that child gets CENTER_SIDE. For a
            // root with no children this is -1, so no child ever matches it.
            int maxOnTheLeft = rootNode.outDegree() - 1;

            int count = 0;
            boolean leftRight = true;
            BoolDataProvider lrDP = graph.getDataProvider(LEFT_RIGHT_KEY);
            for (Edge adj = rootNode.firstOutEdge(); adj != null;
                    adj = adj.nextOutEdge()) {
                Node node = adj.target();

                // When aborted, the method returns early and the children not yet visited receive
                // no side value.
                if (aborted) {
                    return;
                }

                // A registered provider takes precedence over the toggled value for every child,
                // so the toggle below only matters when no provider exists.
                if (lrDP != null) {
                    leftRight = lrDP.getBool(node);
                }

                layoutNodes.set(node, toSideValue(
                        (alternating && (count == maxOnTheLeft)) ? TreePlacer.CENTER_SIDE
                                                                     : (leftRight ? TreePlacer.LEFT_SIDE
                                                                                  : TreePlacer.RIGHT_SIDE)));
                leftRight = !leftRight;
                count++;
            }
        } catch (Throwable t) {
            graph = null;
            // Rethrown after graph is reset, so a failed call leaves no stale graph reference in
            // the field.
            throw t;
        }
        graph = null;
    }

    /**
     * Sides come only from assignSides, so reaching this method means the calling order is wrong.
     */
    protected byte computeSide(Node node) {
        throw new IllegalStateException("Should not be called");
    }

    /**
     * Places every child subtree of node to the left, to the right, or centered below, and returns
     * the merged layout. A leaf returns rootPoly, the same layout that is passed to
     * placeChildren.
     */
    protected NodeLayout placeTree(Node node, byte side) {
        NodeLayout rootPoly = createLayout(node);
        NodeLayout polyPath = createLayout(node);

        if (node.outDegree() == 0) {
            placeChildren(node, side, rootPoly);
            return rootPoly;
        }

        Edge adj = node.firstOutEdge();

        // outDegree() was nonzero just above, so this branch is only a guard against an
        // inconsistent edge list.
        if (adj == null) {
            return rootPoly;
        }

        BoolDataProvider lrDP = graph.getDataProvider(LEFT_RIGHT_KEY);

        double minY = Double.POSITIVE_INFINITY;
        double minXOfChildren = Double.POSITIVE_INFINITY;
        double maxXOfChildren = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        // Collects the extremes of the edge source points. Left children are placed against the
        // smallest x and right children against the largest x.
        for (Edge adj2 = adj; adj2 != null; adj2 = adj2.nextOutEdge()) {
            Point sp = getSourcePoint(adj2);

            if (minY > sp.getY()) {
                minY = sp.getY();
            }

            if (minXOfChildren > sp.getX()) {
                minXOfChildren = sp.getX();
            }

            if (maxXOfChildren < sp.getX()) {
                maxXOfChildren = sp.getX();
            }
            if (aborted) {
                break;
            }
        }

        // Both side outlines start infinitely wide at the parent's center x. Each child placed on
        // a side is merged into that side's outline, so the next child on that side is stacked
        // below it.
        DoubleRect currentLeftPoly = new DoubleRect(-Double.MAX_VALUE,
                Double.MAX_VALUE, polyPath.getCenterX());
        DoubleRect currentRightPoly = new DoubleRect(-Double.MAX_VALUE,
                Double.MAX_VALUE, polyPath.getCenterX());
        DoubleRect temp = new DoubleRect(-Double.MAX_VALUE, Double.MAX_VALUE,
                minXOfChildren);
        DoubleRect temp2 = new DoubleRect(-Double.MAX_VALUE, Double.MAX_VALUE,
                maxXOfChildren);
        boolean leftRight = true;
        int maxOnTheLeft = node.outDegree() - 1;

        int count = 0;

        EdgeCursor edges = node.outEdges();
        while (edges.ok()) {
            Edge e = edges.edge();
            Node child = e.target();

            if (aborted) {
                return rootPoly;
            }

            if (lrDP != null) {
                leftRight = lrDP.getBool(child);
            }

            NodeLayout childPoly = getLayout(child);

            // The centered last child is aligned on its edge's source x and moved to layerSpacing
            // below the lower of the two side outlines (each widened by nodeSpacing). It is not
            // merged into either outline.
            if (alternating && (count == maxOnTheLeft)) {
                childPoly.translateX(getSourcePoint(e).getX() - childPoly.getX());
                DoubleRect pp2 = currentRightPoly.copy(false, false);
                pp2.extend(nodeSpacing, nodeSpacing, true);

                DoubleRect pp1 = currentLeftPoly.copy(false, false);
                pp1.extend(nodeSpacing, nodeSpacing, true);

                childPoly.translateY(layerSpacing -
                    Math.min(childPoly.distanceTo(0, pp1), childPoly.distanceTo(0, pp2)));
                PortLayout cnp = createPortLayout(e, childPoly);
                childPoly.commit();
                cnp.apply();
            } else if (leftRight) {
                // Left children go left of the smallest source x with nodeSpacing as the gap, and
                // then below every earlier left child with layerSpacing as the gap.
                childPoly.placeLeftOf(temp, nodeSpacing);

                PortLayout cnp = createPortLayout(e, childPoly);
                cnp.attachLeft(0);
                childPoly.commit();
                DoubleRect pp = currentLeftPoly.copy(false, false);

                pp.extend(nodeSpacing, nodeSpacing, true);
                childPoly.placeBelow(pp, layerSpacing);
                cnp.apply();
                childPoly.mergeInto(currentLeftPoly);
                // Without a provider, the next child goes to the opposite side, so children fill
                // left, right, left and so on.
                leftRight = !leftRight;
            } else {
                childPoly.placeRightOf(temp2, nodeSpacing);

                PortLayout cnp = createPortLayout(e, childPoly);
                cnp.attachRight(0);
                childPoly.commit();
                DoubleRect pp = currentRightPoly.copy(false, false);

                pp.extend(nodeSpacing, nodeSpacing, true);
                childPoly.placeBelow(pp, layerSpacing);
                cnp.apply();
                childPoly.mergeInto(currentRightPoly);
                leftRight = !leftRight;
            }

            // Despite the name, this is the child's y. maxY tracks the lowest child top, and that
            // value sets the height passed to setBounds.
            double cx = childPoly.getY();
            maxY = Math.max(maxY, cx);
            rootPoly.add(childPoly);
            count++;
            edges.next();

            if (aborted) {
                break;
            }
        }

        // Width covers only the spread of source x values, not the placed children. The result is
        // a zero-width box when every source point shares one x.
        rootPoly.setBounds(minXOfChildren, minY, maxXOfChildren - minXOfChildren,
            maxY - minY);
        placeChildren(node, side, rootPoly);

        return rootPoly;
    }

    private void placeChildren(
        Node rootNode,
        byte side,
        NodeLayout rootPoly
    ) {
        // A root with no incoming edge has no parent connector to align, so nothing is moved or
        // committed.
        if (rootNode.firstInEdge() == null) {
            return;
        }

        ByteFlag rootFlag = getFlag(rootNode);
        NodeConnector rootNCP = createConnector(rootNode, rootPoly);

        // the connector is moved against the child bounds depending on the side and the root's flag
        switch (side) {
        case TreePlacer.CENTER_SIDE:

            // The flag values 1, 2, 4 and 8 pick which bound of child 0 or child 1 the connector
            // is moved against. Every bound is enlarged by the default offset.
            switch (rootFlag.getValue()) {
            case 2:
                rootNCP.setBottomBoundExpanded(0, true);

            // fall through intended!
            case 4:
                rootNCP.setLeftBoundExpanded(0, true);
                break;
            case 8:
                rootNCP.setRightBoundExpanded(0, true);
                break;
            }

            break;

        case TreePlacer.LEFT_SIDE:

            switch (rootFlag.getValue()) {
            case 1:
                rootNCP.setTopBoundExpanded(0, true);
                break;
            case 2:
                rootNCP.setBottomBoundExpanded(0, true);
                break;
            case 8:
                rootNCP.setRightBoundExpanded(0, true);
                rootNCP.setTopBoundExpanded(1, true);
                break;
            }

            break;

        case TreePlacer.RIGHT_SIDE:

            switch (rootFlag.getValue()) {
            case 1:
                rootNCP.setTopBoundExpanded(0, true);
                rootNCP.setRightBoundExpanded(1, true);
                break;
            case 8:
                rootNCP.setRightBoundExpanded(1, true);
                break;
            case 2:
                rootNCP.setBottomBoundExpanded(0, true);

            // fall through intended!
            default:
                rootNCP.setLeftBoundExpanded(1, true);
                break;
            }

            break;

        case TreePlacer.BOTTOM_SIDE:

            switch (rootFlag.getValue()) {
            case 4:
                rootNCP.setLeftBoundExpanded(0, true);

            // fall through intended!
            case 1:
                rootNCP.setTopBoundExpanded(0, true);
                break;
            case 2:
                rootNCP.setBottomBoundExpanded(0, true);
                break;
            }

            break;
        }

        rootPoly.commit();
    }


    public boolean isAlternating() {
        return alternating;
    }


    public void setAlternating(boolean alternating) {
        this.alternating = alternating;
    }

    public Comparator getComparator() {
        return new NodeOrderComparator2(this);
    }

}
