/*
 * Turns one vertical side of a node's box into a sweep key whose x is that side's x coordinate,
 * and keeps the side as a segment from its top corner to its bottom corner. The east side is keyed
 * as middle type and the west side as upper type. Under SweepKey's ordering, a west side therefore
 * sorts before an east side at equal x.
 */
package app.layout.orthogonal;

import app.layout.Graph;
import app.layout.NodeBox;
import app.table.Fingerprint;
import app.geom.Point;
import app.geom.Segment;
import app.graph.Node;

/**
 * Represents a vertical side of a node box like an edge.
 */
class NodeSide extends SweepKey {

    /** Type constant that denotes the node's east side. */
    static final byte EAST = 0;

    /** Type constant that denotes the node's west side. */
    static final byte WEST = 1;

    private static final long decryptKey = Fingerprint.register(4835198272378807908L,
            -5633953865045491166L, null).nextValue(54608593440597L);
    private Node node;
    private Segment segment;


    /**
     * Creates a node side.
     */
    NodeSide(Node node, byte type) {
        // The type and x given here are placeholders that the EAST and WEST branches overwrite.
        // Any other type code leaves x at 0 and the segment null.
        super(SweepKey.TYPE_MIDDLE, 0);
        this.node = node;
        // create segment
        NodeBox nb = ((Graph) node.getGraph()).getBox(node);
        double w = nb.getWidth();
        double h = nb.getHeight();
        double x = nb.getX();
        double y = nb.getY();
        Point tl = new Point(x, y);
        Point tr = new Point(x + w, y);
        Point bl = new Point(x, y + h);
        Point br = new Point(x + w, y + h);
        if (type == EAST) {
            setType(SweepKey.TYPE_MIDDLE);
            segment = new Segment(tr, br);
            setX(segment.getStart().getX());
        }
        if (type == WEST) {
            setType(SweepKey.TYPE_UPPER);
            segment = new Segment(tl, bl);
            setX(segment.getStart().getX());
        }
    }


    public Node getNode() {
        return node;
    }

    public Segment getSegment() {
        return segment;
    }


    public String toString() {
        long xor = decryptKey ^ 0x6a92be0865a9L;
        // Any type other than middle prints as WEST.
        return "Node: " + getNode().getName() + ", Side: " + (getType() == SweepKey.TYPE_MIDDLE ? "EAST" : "WEST");
    }

}
