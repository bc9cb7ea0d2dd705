package app.layout.tree;

import java.util.Comparator;
import app.graph.Edge;
import app.graph.Node;
import app.util.Sorting;

/**
 * Compares two edges by the order values of their target nodes.
 */
class NodeOrderComparator implements Comparator {

    /**
     * Order values are read from this placer's node info.
     */
    private final OrderedPlacer outer;

    NodeOrderComparator(OrderedPlacer h) {
        this.outer = h;
    }

    /**
     * Compares its two edges for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     *
     * @param o1 the first edge to be compared.
     * @param o2 the second edge to be compared.
     * @return a negative integer, zero, or a positive integer as the first
     *         edge is less than, equal to, or greater than the second.
     * @throws ClassCastException if the arguments are not edges.
     */
    public int compare(Object o1, Object o2) {
        // Edges are ordered by their target's order; edges to the same target compare equal.
        Node u = ((Edge) o1).target(), v = ((Edge) o2).target();
        return Sorting.compare(
                outer.getNodeInfo(u).getOrder(), outer.getNodeInfo(v).getOrder());
    }


}
