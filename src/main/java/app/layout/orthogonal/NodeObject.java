package app.layout.orthogonal;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.table.Fingerprint;

/**
 * Represents a rectangular barrier around a node for an edge
 * routing algorithm.
 */
class NodeObject extends NodeObjectBase {

    private final Node node;
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;
    private final BoolDataProvider owners;
    private final BoolDataProvider enabled;
    private final BoolDataProvider groups;
    private static final long decryptKey = Fingerprint.register(793199401673673218L,
            -6832599774632137684L, null).nextValue(68006241531167L);


    /**
     * Creates a node object for an edge routing algorithm.
     *
     * @param node   The node that is blocked off as an object.
     * @param left   The x coordinate of the node box's left side.
     * @param top    The y coordinate of the node box's top side.
     * @param width  The width of the node box.
     * @param height The height of the node box.
     */
    NodeObject(Node node, double left, double top, double width, double height, BoolDataProvider owners, BoolDataProvider enabled, BoolDataProvider groups) {
        // Right and bottom are precomputed: left 10 with width 30 gives right 40.
        this.node = node;
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
        this.owners = owners;
        this.enabled = enabled;
        this.groups = groups;
    }

    double cost(Edge edge, double left, double right, double y, CostModel costModel) {
        Node src = edge.getSource(), tgt = edge.getTarget();
        // The group exemption applies only when all three providers are set and the node is
        // enabled in the enabled provider.
        if (this.owners != null && this.groups != null && this.enabled != null && this.enabled.getBool(this.node)) {
            // check if node is part of a group that is the owner of the current edge
            Object owner = this.owners.get(this.node), srcGroup = this.groups.get(src), tgtGroup = this.groups.get(tgt);
            // Owner and groups are matched with equals(). A null group never matches, and a null
            // owner matches nothing.
            if ((srcGroup != null && srcGroup.equals(owner)) || (tgtGroup != null && tgtGroup.equals(owner))) {
                // free of cost
                return 0;
            }
        }
        // Edges attached to this node never pay for passing it.
        if (node == src || node == tgt) {
            // free of cost
            return 0;
        }
        if (left <= this.right && right >= this.left && y >= top && y <= bottom) {
            // crosses the node box
            return costModel.getCost();
        }
        // otherwise
        return 0;
    }

    /**
     * Creates a node edge.
     */
    NodeEdge createEdge(boolean leftward, double y) {
        // The edge spans the box's full vertical extent, from top to bottom.
        return new NodeEdge(leftward, y, top, bottom, this);
    }


    public String toString() {
        long xor = decryptKey ^ 0x68bf529b72a4L;
        return "NodeObject{" +
                "node=" + node +
                '}';
    }

}
