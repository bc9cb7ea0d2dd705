/*
 * Orders nodes left to right by the horizontal center of their node boxes, breaking ties by the
 * stored rank.
 */
package app.layout.edges;

import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.util.Sorting;

class NodePosition implements Comparable {
    private final Graph graph;
    private final Node node;
    private int rank;

    public NodePosition(Graph graph, Node node, int rank) {
        this.graph = graph;
        this.node = node;
        this.rank = rank;
    }

    public int compareTo(Object other) {
        NodePosition that = (NodePosition) other;
        // Entries without a node sort before all others, and two such entries compare equal.
        if (node == null) {
            if (other != this && that.node != null)
                return -1;
            else
                return 0;
        }
        if (that.node == null) {
            return 1;
        }

        NodeBox thisNb = graph.getNodeBox(node);
        NodeBox thatNb = graph.getNodeBox(that.node);
        // Example: x 10 and width 20 give center 20, which sorts before x 0 and width 50 with
        // center 25.
        double thisCenter = thisNb.getX() + thisNb.getWidth() * 0.5;
        double thatCenter = thatNb.getX() + thatNb.getWidth() * 0.5;
        int centerComp = Sorting.compare(thisCenter, thatCenter);
        if (centerComp == 0) {
            return Sorting.compare(rank, that.rank);
        }
        return centerComp;
    }
}
