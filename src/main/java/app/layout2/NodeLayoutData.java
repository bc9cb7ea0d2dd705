package app.layout2;

import app.graph.EdgeList;
import app.layout.EdgeLabelLayout;
import app.layout.NodeBox;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Per-node working data. Port arrays start as one shared empty array, so they must be replaced,
 * not filled, and never written in place.
 */
final class NodeLayoutData {
    public List sourceList;
    public List targetList;
    public int index;
    public EdgeLabelLayout[] eastPorts;
    public EdgeLabelLayout[] northPorts;
    public EdgeLabelLayout[] westPorts;
    public int depth;
    public Point2D.Double position;
    public Point2D.Double bendPoint;
    public double weightSum;
    public double offsetValue;

    private static final EdgeLabelLayout[] EMPTY_ARRAY = new EdgeLabelLayout[0];

    /**
     * The sums start at zero and the points at the origin.
     */
    NodeLayoutData() {
        this.weightSum = 0;
        this.offsetValue = 0;
        this.position = new Point2D.Double();
        this.bendPoint = new Point2D.Double();
        this.eastPorts = this.northPorts = this.westPorts = EMPTY_ARRAY;
    }

    /** The self-loops of the node, for LayerRouter. */
    public EdgeList edges = new EdgeList();
    private NodeBox box;
    /** Per side the same-side, clockwise and counter-clockwise bundles. */
    private final PortBundle[] bundles = new PortBundle[12];
    private final int[] offsets = new int[4];
    private static final int[] SPREAD_ORDER = {2, 0, 1};

    NodeLayoutData(NodeBox box) {
        this();
        this.box = box;
    }

    void setNodeLayout(NodeBox box) {
        this.box = box;
    }

    /**
     * Spreads the ports of every side over it, clockwise: the counter-clockwise bundle, then the
     * same-side one, then the clockwise one; and starts handing out positions, distances and
     * offsets from the first again.
     */
    void initialize() {
        for (int side = 0; side < 4; side++) {
            int total = 0;
            for (int k = 0; k < 3; k++) {
                total += bundle(side, k).edges.size();
            }
            int first = 0;
            for (int k = 0; k < 3; k++) {
                PortBundle b = bundle(side, SPREAD_ORDER[k]);
                b.initialize(box, first, total);
                first += b.edges.size();
            }
            offsets[side] = 0;
        }
    }

    private PortBundle bundle(int side, int kind) {
        int i = side * 3 + kind;
        if (bundles[i] == null) {
            bundles[i] = new PortBundle(side);
        }
        return bundles[i];
    }

    PortBundle getSameSideBundle(int side) {
        return bundle(side, 0);
    }

    PortBundle getClockwiseBundle(int side) {
        return bundle(side, 1);
    }

    PortBundle getCounterClockwiseBundle(int side) {
        return bundle(side, 2);
    }

    /** The distance of the next detour past the side, outside all loops that leave it. */
    double nextOffset(int side) {
        int most = 0;
        for (int k = 0; k < 3; k++) {
            most = Math.max(most, bundle(side, k).getReserved());
        }
        return PortBundle.STEP * (most + ++offsets[side]);
    }

}
