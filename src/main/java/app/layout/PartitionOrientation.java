package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.util.DataProviders;
import app.util.Mapper;

/**
 * Layout stage that turns the graph into the top-to-bottom frame before its child runs and back
 * afterwards, so that a top-to-bottom layout comes out in the chosen orientation: 0 top to bottom,
 * 1 left to right, 2 bottom to top, 3 right to left. The mirror mask (bit 1 for orientation 0, 8
 * for 1, 4 for 2, 2 for 3) adds a mirror across the flow axis.
 */
public class PartitionOrientation extends AbstractLayoutStage {
    /** Graph key under which the stage publishes itself while its child runs. */
    private static final Object ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";

    /**
     * 0 to 3; turn leaves points unchanged for any other value.
     */
    private byte orientation;
    private int mirrorMask;
    private BoolDataProvider placements;
    private BoolDataProvider sourceConstraints;
    private BoolDataProvider targetConstraints;

    public PartitionOrientation() {
        this((byte) 0);
    }

    public PartitionOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public void setMirrorMask(int mirrorMask) {
        this.mirrorMask = mirrorMask;
    }

    /** Whether the mirror mask holds the bit of the given orientation. */
    public boolean hasFlag(byte orientation) {
        return PortOrientationHandler.hasOrientationFlag(orientation, mirrorMask);
    }

    /** The same as hasFlag. */
    public boolean isFlipped(byte orientation) {
        return hasFlag(orientation);
    }

    /** The label insets as seen in the top-to-bottom frame. */
    public LabelLayoutData getOrientation(LabelLayoutData data) {
        // Each top-to-bottom side direction, turned into the final frame, picks its inset.
        // Example: orientation 1 without mirror turns left (-1, 0) into (0, 1), so left reads the
        // bottom inset.
        return new LabelLayoutData(inset(data, turn(-1, 0, true)), inset(data, turn(0, -1, true)),
                inset(data, turn(1, 0, true)), inset(data, turn(0, 1, true)));
    }

    public boolean canLayout(Graph graph) {
        return canLayoutChild(graph);
    }

    public void doLayout(Graph graph) {
        BoolDataProvider old = graph.getDataProvider(ORIENTATION_KEY);
        // Published under ORIENTATION_KEY while the child runs; an earlier provider is put back
        // afterwards.
        graph.setDataProvider(ORIENTATION_KEY, DataProviders.constant(this));
        // apply runs before the child so it sees the top-to-bottom frame; revert runs after it.
        apply(graph);
        layoutChild(graph);
        revert(graph);
        if (old != null) {
            graph.setDataProvider(ORIENTATION_KEY, old);
        } else {
            graph.removeDataProvider(ORIENTATION_KEY);
        }
    }

    /**
     * Turns all geometry into the top-to-bottom frame; label insets and port constraints are read
     * turned until revert.
     */
    public void apply(Graph graph) {
        transform(graph, true);
        // The originals are kept in fields until revert; apply and revert must alternate, or a
        // second apply would wrap the proxies and lose the originals.
        placements = graph.getDataProvider(LabelLayoutData.PLACEMENT_KEY);
        if (placements != null) {
            graph.setDataProvider(LabelLayoutData.PLACEMENT_KEY, new ProxyLookup(this, placements));
        }
        sourceConstraints = graph.getDataProvider(EdgeLabelKeys.SOURCE_KEY);
        if (sourceConstraints != null) {
            graph.setDataProvider(EdgeLabelKeys.SOURCE_KEY, new TurnedConstraints(sourceConstraints));
        }
        targetConstraints = graph.getDataProvider(EdgeLabelKeys.TARGET_KEY);
        if (targetConstraints != null) {
            graph.setDataProvider(EdgeLabelKeys.TARGET_KEY, new TurnedConstraints(targetConstraints));
        }
    }

    /** Turns all geometry back into the chosen orientation. */
    public void revert(Graph graph) {
        if (placements != null) {
            graph.setDataProvider(LabelLayoutData.PLACEMENT_KEY, placements);
            placements = null;
        }
        if (sourceConstraints != null) {
            graph.setDataProvider(EdgeLabelKeys.SOURCE_KEY, sourceConstraints);
            sourceConstraints = null;
        }
        if (targetConstraints != null) {
            graph.setDataProvider(EdgeLabelKeys.TARGET_KEY, targetConstraints);
            targetConstraints = null;
        }
        transform(graph, false);
    }

    private void transform(Graph graph, boolean toLayout) {
        // Quarter turns (1, 3) swap width and height.
        boolean swap = (orientation & 1) != 0;
        Node[] nodes = graph.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            NodeBox box = graph.getNodeBox(nodes[i]);
            // toLayout maps final to top-to-bottom, the reverse of toFinal. Example: orientation 1
            // without mirror turns centre (100, 50) into (-50, 100); revert brings back (100, 50).
            Point c = turn(box.getCenterX(), box.getCenterY(), !toLayout);
            if (swap) {
                // Size is swapped before setCenter so the box is centred on the turned point.
                box.setSize(box.height, box.width);
            }
            box.setCenter(c.x, c.y);
            LabelSource[] labels = graph.getNodeLabels(nodes[i]);
            for (int j = 0; j < labels.length; j++) {
                turn(labels[j].getBox(), !toLayout);
            }
        }
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            PointSequence path = graph.getBends(edges[i]);
            for (int j = 0; j < path.size(); j++) {
                Point p = path.getPoint(j);
                Point q = turn(p.x, p.y, !toLayout);
                path.setPoint(j, q.x, q.y);
            }
            // End points are turned apart from the bends.
            Point s = path.getSourcePoint();
            path.setSourcePoint(turn(s.x, s.y, !toLayout));
            Point t = path.getTargetPoint();
            path.setTargetPoint(turn(t.x, t.y, !toLayout));
            EdgeLabelLayout[] labels = graph.labelsOf(edges[i]);
            for (int j = 0; j < labels.length; j++) {
                turn(labels[j].getBox(), !toLayout);
            }
        }
    }

    /** Turns centre and up vector; the box covers the turned area. */
    private void turn(LabelBox box, boolean toFinal) {
        // The map is linear without translation, so the same call turns the up vector as a
        // direction.
        Point c = turn(box.getCenter().x, box.getCenter().y, toFinal);
        Point up = turn(box.dx(), box.dy(), toFinal);
        box.setXY(up.x, up.y);
        box.setCenter(c);
    }

    /**
     * Maps a point from the top-to-bottom frame into the final one (toFinal) or back. Without
     * mirror, orientation 1 maps (x, y) to (y, -x) and its inverse is the map of orientation 3.
     */
    private Point turn(double x, double y, boolean toFinal) {
        byte o = orientation;
        // Each mirror map is its own inverse, so the direction is ignored.
        if (hasFlag(o)) {
            switch (o) {
                case 0: return new Point(-x, y);
                case 1: return new Point(y, x);
                case 2: return new Point(x, -y);
                case 3: return new Point(-y, -x);
                default: return new Point(x, y);
            }
        }
        // Turns 1 and 3 undo each other; the half turn undoes itself.
        if (!toFinal && (o == 1 || o == 3)) {
            o = (byte) (4 - o);
        }
        switch (o) {
            case 1: return new Point(y, -x);
            case 2: return new Point(-x, -y);
            case 3: return new Point(-y, x);
            default: return new Point(x, y);
        }
    }

    /** Port constraint side (1 north, 2 south, 4 east, 8 west) seen in the top-to-bottom frame. */
    private byte turnSide(byte side) {
        Point d;
        switch (side) {
            // Turns the side's outward direction from the final frame to top-to-bottom. Example:
            // orientation 1 without mirror turns north (0, -1) into (1, 0), east, 4.
            case 1: d = turn(0, -1, false); break;
            case 2: d = turn(0, 1, false); break;
            case 4: d = turn(1, 0, false); break;
            case 8: d = turn(-1, 0, false); break;
            // 0 and combined sides pass unchanged.
            default: return side;
        }
        if (d.x > 0) {
            return 4;
        }
        if (d.x < 0) {
            return 8;
        }
        // The direction is an axis unit vector, so exactly one component is nonzero.
        return d.y < 0 ? (byte) 1 : (byte) 2;
    }

    /** Reads the port constraints of a provider turned into the top-to-bottom frame; other values pass. */
    private class TurnedConstraints extends Mapper {
        private final BoolDataProvider constraints;

        TurnedConstraints(BoolDataProvider constraints) {
            this.constraints = constraints;
        }

        public Object get(Object edge) {
            Object value = constraints.get(edge);
            // Values other than ByteFlag, null included, pass as read.
            if (!(value instanceof ByteFlag)) {
                return value;
            }
            ByteFlag flag = (ByteFlag) value;
            // A new flag per read, keeping the strength.
            return ByteFlag.create(turnSide(flag.getSide()), flag.isStrong());
        }
    }

    /** The inset of data on the side that direction d points to. */
    private static double inset(LabelLayoutData data, Point d) {
        // d is an axis unit vector from turn.
        if (d.x < 0) {
            return data.left;
        }
        if (d.x > 0) {
            return data.right;
        }
        return d.y < 0 ? data.top : data.bottom;
    }
}
