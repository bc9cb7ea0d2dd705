package app.layout.edges;

import app.table.Fingerprint;
import app.geom.Anchor;
import app.geom.Point;
import app.graph.Cursor;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.util.NodeMapFactory;
import app.layout.Graph;
import app.layout.NodeBox;

/**
 * Adds snap-to-grid capabilities to the layout.
 *
 */
class GridSnapper {
    private static final long serialKey = Fingerprint.register(8326760825691582292L, -5797374948530432758L, null).nextValue(27785450531723L);

    // the spacing of the grid
    private final double spacing;
    // side argument for the offset computation
    private final byte anchorSide;
    // layer argument for the offset computation
    private final int gridLayer;

    // node to original infos mapping
    private final NodeMap originalInfos;

    // the hint points
    private final NodeMap edgeHints;

    // the shifts
    private final NodeMap shifts;

    /**
     * Creates a new instance.
     */
    GridSnapper(double spacing, byte anchorSide,
            int layer) {
        this.spacing = spacing;
        this.anchorSide = anchorSide;
        this.gridLayer = layer;

        originalInfos = NodeMapFactory.create();
        edgeHints = NodeMapFactory.create();
        shifts = NodeMapFactory.create();
    }

    /**
     * Returns the value of the spacing field.
     */
    double getSpacing() {
        return spacing;
    }

    /**
     * Rounds the given value upwards.
     */
    double roundUp(double value) {
        // The ±Double.MAX_VALUE sentinels pass through unchanged, so unbounded limits stay
        // unbounded. For example, with spacing 10, 23 rounds up to 30 and -23 rounds up to -20.
        if (isEnabled() && value != Double.MAX_VALUE
                && value != -Double.MAX_VALUE) {
            double spacing = getSpacing();
            return spacing * Math.ceil(value / spacing);
        }
        return value;
    }

    /**
     * Rounds the given value downwards.
     */
    double roundDown(double value) {
        if (isEnabled() && value != Double.MAX_VALUE
                && value != -Double.MAX_VALUE) {
            double spacing = getSpacing();
            // With spacing 10, 23 rounds down to 20 and -23 rounds down to -30.
            return spacing * Math.floor(value / spacing);
        }
        return value;
    }

    /**
     * Moves the box of the given node by the segment's offset and returns
     * the movement.
     */
    Point computeOffset(Node node, Graph graph, Segment segment) {
        if (isEnabled()) {
            Point sideOffset = segment.getAnchor().computeOffset(anchorSide, gridLayer);
            NodeBox nb = graph.getNodeBox(node);
            double x = nb.getX();
            double y = nb.getY();
            // The box is moved by minus half its size minus the anchor offset. For example, a
            // 20×10 box with offset (3,4) moves by (-13,-9). The actual displacement is read back
            // afterwards.
            nb.moveBy(-nb.getWidth() * .5 - sideOffset.getX(), -nb.getHeight() * .5
                    - sideOffset.getY());
            return new Point(nb.getX() - x, nb.getY() - y);
        }
        return Point.ZERO;
    }

    /**
     * Whether or not snap to grid is enabled.
     */
    boolean isEnabled() {
        // Zero or negative spacing disables every snapping method.
        return spacing > 0.0d;
    }

    /**
     * Moves the qualifying nodes and the ends of their edges onto the grid,
     * remembering the original values.
     */
    void applyShift(Graph graph, ConstraintProvider cp) {
        if (!isEnabled()) {
            return;
        }

        final double spacingLcm = getSpacing();

        Cursor nodes = graph.getNodeCursor();
        while (nodes.valid()) {
            Node node = nodes.current();

            if (needsGrid(node, graph, cp)) {
                // storing original values
                Edge first = node.getFirstEdge();
                Edge last = node.getLastEdge();
                // The anchor and the hint are stored before they are overwritten, because
                // restoreShift reads them back.
                Anchor anchorInfo = graph.getAnchor(node);
                Point hint = graph.getTargetPoint(first);
                originalInfos.set(node, anchorInfo);
                edgeHints.set(node, hint);

                // For example, with spacing 10, a hint x of 23 gives target 30 and wild 7. A hint
                // x of -23 gives realTarget -30 and shift -7. A hint x of 0 gives wild 0.
                double targetX = Math.abs(hint.getX());
                double rest = targetX % spacingLcm;
                double target = rest == 0.0 ? targetX : targetX + spacingLcm
                        - rest;
                double wild = target - targetX;
                double shift = 0.0;
                double realTarget = 0.0;
                if (hint.getX() > 0.0) {
                    shift = wild;
                    realTarget = target;
                    if (LayoutFlags.stopEarly) {
                        shift = -wild;
                        realTarget = -target;
                    }
                } else {
                    shift = -wild;
                    realTarget = -target;
                }
                shifts.set(node, shift);

                // compute shift and new position of the node
                double newX = anchorInfo.getX() - shift;
                double newY = anchorInfo.getY();
                graph.setNodeLocation(node, newX, newY);
                graph.setSourcePoint(last, new Point(realTarget, graph
                        .getSourcePoint(last).getY()));
                graph.setTargetPoint(first, new Point(realTarget, hint.getY()));
            }
            nodes.next();
            if (LayoutFlags.stopEarly) {
                break;
            }
        }
    }

    /**
     * Uses the shifts to restore the original configuration.
     */
    void restoreShift(Graph graph, ConstraintProvider cp) {
        if (!isEnabled()) {
            return;
        }
        Cursor nodes = graph.getNodeCursor();
        while (nodes.valid()) {
            Node node = nodes.current();
            if (needsGrid(node, graph, cp)) {
                Point np = graph.getNodePosition(node);
                // This relies on the values applyShift stored. needsGrid must give the same answer
                // in both passes, or the hint here is null.
                Point hint = (Point) edgeHints.get(node);
                Edge first = node.getFirstEdge();
                Edge last = node.getLastEdge();

                // np was read before the anchor is reset, so the final position starts from the
                // snapped location plus the stored shift.
                graph
                        .setAnchor(node, (Anchor) originalInfos
                                        .get(node));
                graph.setSourcePoint(last, new Point(hint.getX(), graph
                        .getSourcePoint(last).getY()));
                graph.setTargetPoint(first, hint);

                double shift = shifts.getDouble(node);
                graph.setNodePosition(node, np.getX() + shift, np.getY());
            }
            nodes.next();
            if (LayoutFlags.stopEarly) {
                break;
            }
        }
    }

    /**
     * Returns whether the given node needs grid support or not.
     */
    private static boolean needsGrid(Node node, Graph graph, ConstraintProvider cp) {
        byte lm = cp.getConstraint(node).getLayer();
        // Constraint layer 4 always qualifies; layer 1 qualifies only when the node size exceeds
        // 1.0.
        if (lm == 4) {
            return true;
        } else if (lm == 1 &&
                graph.getNodeSize(node).getWidth() > 1.0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the instance registered at the graph under the grid support key.
     */
    static GridSnapper find(Graph graph) {
        long key = serialKey ^ 0x355b81014169L;
        return (GridSnapper) graph.getProvider(
                "y.layout.hierarchic.incremental.HierarchicLayouter.GRID_SUPPORT_DPKEY"). get(graph);
    }

    /**
     * Returns the layer of the given node.
     */
    byte getLayerOf(Node node, Graph graph) {
        // Returns 0 when snapping is off, the provider is absent, or the node has no layer info.
        if (isEnabled()) {
            BoolDataProvider dp = graph.getProvider(LayoutFlags.LAYER_INFO_KEY);
            if (dp != null) {
                LayerInfo layerInfo = (LayerInfo) dp.get(node);
                if (layerInfo != null) {
                    return layerInfo.getLayerIndex();
                }
            }
        }
        return 0;
    }

    /** The grid value nearest to value. */
    double snap(double value) {
        return spacing > 0 ? Math.round(value / spacing) * spacing : value;
    }
}
