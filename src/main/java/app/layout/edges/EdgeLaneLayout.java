package app.layout.edges;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelStyle;
import app.layout.PlacementSide;
import app.layout.PortOrientationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A strategy class for laying out the labels that LayerUtil
 * provides for a single node in one lane.
 */
class EdgeLaneLayout {
    // the global layout instance
    final private Graph layoutContext;
    // the node whose labels are laid out
    final private Node edge;
    // whether this info element can be applied for labeling
    private boolean active;
    // cached array of label nodes
    final private ArrayList nodes;
    // object storing space occupied by the labels
    final private Span laneBounds;  
    // stores the offset of each label
    final private HashMap offsets; 
    // start coordinate of this lane
    final private double startCoord;
    // end coordinate of this lane
    final private double endCoord;

    // obtained result
    private double resultCoord;
    // relative offset in edge orthogonal direction
    private double offset;
    // margin added on both sides of the labels
    private double margin;
    // gap between adjacent labels *printed* on the same side.
    private double gap;
    
    /**
     * Creates a new configuration for the labels with the given 
     * geometric information.
     * @param edge the node whose labels are laid out
     * @param cp the constraint provider
     * @param start coordinates of the starting point
     * @param end coordinates of the end point
     * @param horizontal whether the start point is used as start coordinate
     * @param util helper for margin and gap, or null for defaults
     */
    EdgeLaneLayout(Node edge, ConstraintProvider cp, Point start, Point end, boolean horizontal, LayerUtil util) {
        // obtain graph
        this.layoutContext = (Graph) edge.getGraph();
        
        // prepare information for laying out
        this.margin = (util == null ? 10.0 : util.getMargin());
        // Margin and gap both default to 10 when no helper is given.
        this.gap = (util == null ? 10.0 : util.getGap());

        // initialize nodes structures
        this.edge = edge;
        this.offsets = new HashMap();
        this.nodes = LayerUtil.labelsOf(edge);

        // and layout them in any orientation
        boolean isTerminal = isTerminal(edge, cp);
        // The direction is taken from the x coordinates only; equal x counts as decreasing.
        boolean isIncreasing = start.x < end.x;
        this.laneBounds = layoutNodes(isTerminal, isIncreasing);

        // compute the "main" side orientation
        byte sides = (byte) ((isTerminal == horizontal) ? 0x2 : 0x1);

        // compute the label width 
        double width = laneBounds.getStart();

        // test for properties
        double lw2m2 = width + 2 * margin;
        // The lane must be longer than the label width plus a margin on each side. For example,
        // width 30 and margin 10 need a distance over 50. The labels must also all allow the main
        // side, none may conflict, and both extents must be positive.
        this.active = (Math.abs(start.x - end.x) > lw2m2)
                && hasSide(sides) && !hasSideConflict() 
                && laneBounds.getEnd() > 0 && laneBounds.getStart() > 0; 

        // initialize start and end coordinates
        this.startCoord = (horizontal) ? start.x : end.x;
        // horizontal decides which end tryPlace starts from; the search then runs toward the other
        // end.
        this.endCoord = (horizontal) ? end.x : start.x;
    }

    /**
     * Cancels placement of this instance.
     */
    void deactivate() {
        active = false;
    }  

    /**
     * Returns whether this provider can be used.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Returns the node for which this is a callback object.
     */
    public Node getEdge() {
        return edge;
    }

    /**
     * Searches the nearest place after the start coordinate between the
     * given sorted coordinates and stores it as result.
     * 
     * @return whether a place was found.
     */
    public boolean tryPlace(double[] ds) {
        // ds must be sorted ascending for the binary search. A negative result is turned back into
        // the insertion point.
        double lw2m2 = laneBounds.getStart() + 2 * margin;

        int searchResult = Arrays.binarySearch(ds, startCoord);
        int startIndex = (searchResult < 0) ? -(searchResult + 1) : searchResult;

        double start0 = startCoord;
        if (startCoord < endCoord) {
            // examines forwards
            int i = startIndex;
            while (i < ds.length && ds[i] < endCoord) {
                // Example: with ds {5, 40, 100}, start 0, end 120, width 20 and margin 10, the
                // required gap is 40. The gaps of 5 and 35 fail, then 100 - 40 = 60 fits, giving
                // resultCoord 50.
                if (ds[i] - start0 >= lw2m2) {
                    // found location for this label
                    resultCoord = start0 + margin;
                    return true;
                }
                start0 = ds[i];
                i++;
            }
            // consider place at the end
            if (endCoord - start0 >= lw2m2) {
                resultCoord = start0 + margin;
                return true;
            }
            return false;
        } else if (startCoord > endCoord) {
            // examines backwards
            int i = Math.min((searchResult < 0) ? startIndex - 1 : startIndex, ds.length - 1);
            while (i >= 0 && ds[i] > endCoord) {
                if (start0 - ds[i] >= lw2m2) {
                    // found location for this label
                    resultCoord = start0 - laneBounds.getStart() - margin;
                    return true;
                }
                start0 = ds[i];
                i--;
            }
            // consider place at the end
            if (start0 - endCoord >= lw2m2) {
                resultCoord = start0 - laneBounds.getStart() - margin;
                return true;
            }
            return false;
        }
        // Equal start and end coordinates never yield a place.
        return false;
    }

    /**
     * Tests whether the node's constraint has an edge whose constraint
     * is marked as leaf.
     */
    private static boolean isTerminal(Node edge, ConstraintProvider cp) {
        Edge ec = cp.getConstraint(edge).getEdge();
        // A node whose constraint has no edge is never terminal.
        return ec != null && cp.getConstraint(ec).isLeaf();
    }

    /**
     * Tests whether the labels share one of the given sides.
     * @param sides the side flags to test.
     */
    private boolean hasSide(byte sides) {
        return (computeSides() & sides) != 0;
    }

    /**
     * Returns the layouted object width. 
     * @return object width.
     */
    public double getWidth() {
        return laneBounds.getStart();
    }
    /**
     * Returns the layouted object height.
     * @return height.
     */
    public double getHeight() {
        return laneBounds.getOffset();
    }

    /**
     * Returns the diameter of the info or node being layouted.
     */
    public double getMinimum() {
        return laneBounds.getWidth();
    }

    /**
     * Sets the offset of this instance. 
     * @param value offset orthogonal to the edge. 
     */
    public void setOffset(double value) {
        // The offset is stored relative to the lane's extent; applyPositions adds each label's own
        // y to it.
        offset = value - laneBounds.getOffset();
        applyPositions();
    }

    // propagated result to labels; includes their relative
    // positions, and the absolute position.
    private void applyPositions() {
        PortOrientationHandler s = LayerUtil.orientationHandler(layoutContext);
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            EdgeLabelLayout label = (EdgeLabelLayout) iter.next();
            Point ptLoc = (Point) offsets.get(label);
            // resultCoord comes from a successful tryPlace; without one it is still 0.
            label.setPosition(this.resultCoord + ptLoc
                    .getX(), offset + ptLoc.getY());

            if (s != null) {
                // Labels registered in layoutNodes are unregistered once placed.
                s.unregisterLabel(layoutContext, label);
            }
            if (LayoutFlags.stopEarly) {
                break;
            }
        }
    }
    // Label layout strategy.
    private Span layoutNodes(boolean isTerminal, 
            boolean isIncreasing) {
        // choose the placement side
        PlacementSide side = ((isTerminal == isIncreasing) ? (PlacementSide.LEFT)
                : (PlacementSide.RIGHT));
        
        // register each label at the orientation handler
        PortOrientationHandler s = LayerUtil.orientationHandler(layoutContext);

        // determine visible extent of nodes
        double offset0 = 0;
        double offset1 = 0;
        {
            Iterator iter = nodes.iterator();
            while (iter.hasNext()) {
                EdgeLabelLayout label = (EdgeLabelLayout) iter.next();
                if (s != null) {
                    s.registerLabel(layoutContext, label, side);
                }
                LabelStyle ps = label.getStyle();
                double extentMax = 0;
                // Centered labels reach half their extent to both sides and skip the side test and
                // the stopEarly check below.
                if (ps.isCentered()) {                    
                    extentMax = label.getExtent() / 2;
                    offset0 = Math.max(offset0, extentMax);
                    offset1 = Math.max(offset1, extentMax);
                    continue;
                }

                // A label extends offset0 when exactly one of "outside" and "side is LEFT" holds;
                // otherwise it extends offset1.
                if (ps.isOutside() ^ PlacementSide.LEFT.equals(side)) {                    
                    offset0 = Math.max(offset0,
                            label.getExtent() + nodeExtent(label));
                } else {
                    offset1 = Math.max(offset1,
                            label.getExtent() + nodeExtent(label));
                }
                if (LayoutFlags.stopEarly) {
                    break;
                }
            }
        }

        // store the offset (Point) of each node
        ArrayList floating = new ArrayList(nodes.size());
        // layout nodes in one direction, totally ordered
        double offsetX = 0;
        double offsetY = 0;
        {
            Iterator iter = nodes.iterator();
            while (iter.hasNext()) {
                EdgeLabelLayout label = (EdgeLabelLayout) iter.next();
                LabelStyle ps = label.getStyle();
                // create entries 
                if (ps.isCentered()) {
                    // treat centered nodes later
                    floating.add(label);
                    continue;
                }
                if (ps.isOutside() ^ PlacementSide.LEFT.equals(side)) {
                    // The gap goes only between labels. For example, advances 30 and 20 with gap
                    // 10 give x offsets 0 and 40 and a row length of 60.
                    if (offsetX > 0) {
                        offsetX += gap;
                    }                    
                    // determine the payload
                    offsets.put(label, new Point(offsetX, offset0 - label
                            .getExtent() - nodeExtent(label)));
                    offsetX += label.getAdvance();
                } else {
                    if (offsetY > 0) {
                        offsetY += gap;
                    }
                    // determine the payload
                    offsets.put(label, new Point(offsetY, offset0 + nodeExtent(label)));
                    offsetY += label.getAdvance();
                }
                if (LayoutFlags.stopEarly) {
                    break;
                }
            } 
        }
        // Centered labels are appended after the longer of the two rows.
        double currentOffset = Math.max(offsetX, offsetY);
        // also layout floating nodes
        {
            int i = 0;
            while (i < floating.size()) {
                if (currentOffset > 0) {
                    currentOffset = currentOffset + gap;
                }
                EdgeLabelLayout label = (EdgeLabelLayout) floating.get(i);
                // determine the payload
                offsets.put(label, new Point(currentOffset,
                        offset0 - label.getExtent() / 2));
                currentOffset += label.getAdvance();
                i++;
                if (LayoutFlags.stopEarly) {
                    break;
                }
            }              
        }

        // The total advance is passed first; the other two arguments are the two side extents.
        return new Span(currentOffset,
                offset1, offset0, null);
    }
    // Helper methods
    /**
     * Returns the node extent in pixels.
     */
    private static double nodeExtent(EdgeLabelLayout node) {
        LabelStyle ps = node.getStyle();
        // Padding counts only for outside or fixed labels, and negative padding is clamped to 0.
        return (ps.isOutside() || ps.isFixed()) ? Math.max(0d, ps
                .getPadding()) : 0d;
    }

    /**
     * Whether this set of nodes has a side conflict or not.
     */
    private boolean hasSideConflict() {
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            EdgeLabelLayout node = (EdgeLabelLayout) it.next();
            LabelStyle ps = node.getStyle();
            if (ps.isConflicting()) {
                return true;
            }
            if (LayoutFlags.stopEarly) {
                break;
            }
        }
        return false;
    }

    /**
     * Computes the sides mask of the labels. 
     */
    private byte computeSides() {
        // go through the labels, and query sides.
        boolean left = true;
        boolean right = true;

        Iterator it = nodes.iterator();
        while ((left || right) && it.hasNext()) {
            EdgeLabelLayout node = (EdgeLabelLayout) it.next();
            LabelStyle ps = node.getStyle();
            byte sides = ps.getFlags();
            // Bit 0x1 must be set on every label for left, and bit 0x2 for right. With no labels
            // both stay true and the result is 0x3. When neither holds, the result is 0x4, which
            // matches neither main side.
            left &= (sides & 0x1) != 0;
            right &= (sides & 0x2) != 0;
            if (LayoutFlags.stopEarly) {
                break;
            }
        }

        return (byte) ((left && right) ? (0x1 | 0x2): 
            left ? 0x1 : right ? 0x2 : 0x4);
    }
}
