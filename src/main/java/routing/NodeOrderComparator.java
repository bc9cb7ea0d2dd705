/*
 * Sorts edges by the integer that the given NodeMap holds for each edge's source node.
 */
package routing;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders edges by the order of their source nodes.
 */
class NodeOrderComparator implements Comparator {
    private final NodeMap nodeOrder;

    NodeOrderComparator(NodeMap nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public int compare(Object a, Object b) {
        Node na = ((Edge) a).source();
        Node nb = ((Edge) b).source();
        // Edges with the same source get equal keys.
        return Sorting.compare(nodeOrder.getInt(na), nodeOrder.getInt(nb));
    }
}
