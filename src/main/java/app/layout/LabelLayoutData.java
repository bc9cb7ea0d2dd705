package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Node;

/**
 * How far the labels of a node reach beyond the node's box on each side.
 */
public class LabelLayoutData {
    /** Key of the DataProvider that holds label placements. */
    public static final Object PLACEMENT_KEY = "LabelLayoutData.PLACEMENT_KEY";

    /** No labels: all insets 0. */
    public static final LabelLayoutData EMPTY = new LabelLayoutData(0, 0, 0, 0);
    /**
     * NONE and DEFAULT_LAYOUT are the same instance as EMPTY.
     */
    public static final LabelLayoutData NONE = EMPTY;
    public static final LabelLayoutData DEFAULT_LAYOUT = EMPTY;

    public final double left;
    public final double top;
    public final double right;
    public final double bottom;
    public final double width;
    public final double height;

    public LabelLayoutData(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = right;
        this.height = bottom;
    }

    /** The insets of the node's labels (EMPTY when it has none). */
    public static LabelLayoutData of(Graph graph, Node n) {
        LabelSource[] labels = graph.getNodeLabels(n);
        // Nodes without labels share EMPTY, and the box is not read.
        if (labels.length == 0) {
            return EMPTY;
        }
        NodeBox box = graph.getNodeBox(n);
        // Starting from the node box keeps every inset at 0 or above.
        double minX = box.x, minY = box.y, maxX = box.getMaxX(), maxY = box.getMaxY();
        for (int i = 0; i < labels.length; i++) {
            Bounds b = labels[i].getBox().getBounds();
            minX = Math.min(minX, b.x);
            minY = Math.min(minY, b.y);
            maxX = Math.max(maxX, b.getMaxX());
            maxY = Math.max(maxY, b.getMaxY());
        }
        // For example, box (0, 0, 10, 10) and one label at (-5, 2) sized 8 by 4 give left 5 and
        // the other insets 0.
        return new LabelLayoutData(box.x - minX, box.y - minY, maxX - box.getMaxX(), maxY - box.getMaxY());
    }

    public static LabelLayoutData getLabelLayout(Graph graph, Node n) { return of(graph, n); }
    public static LabelLayoutData create(Graph graph, Node n) { return of(graph, n); }
    public static LabelLayoutData getState(Graph graph, Node n) { return of(graph, n); }

    /** Whether the graph carries node labels. */
    public static boolean hasLabels(Graph graph) {
        // Only checks that the provider exists, not that any node has labels.
        return graph.getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY) != null;
    }

    public static boolean hasLabelLayouts(Graph graph) { return hasLabels(graph); }

    /** The point an edge end is measured from: the node centre. */
    public static Point anchorPoint(Graph graph, Node n) { return graph.getCenter(n); }

    /** The node's recorded position: the Point its PLACEMENT_KEY DP holds, else its upper-left corner. */
    public static Point getPosition(Graph graph, Node n) {
        app.graph.BoolDataProvider dp = graph.getDataProvider(PLACEMENT_KEY);
        Object p = dp == null ? null : dp.get(n);
        // A value that is not a Point, or a missing provider, falls back to the location.
        return p instanceof Point ? (Point) p : graph.getLocation(n);
    }
}
