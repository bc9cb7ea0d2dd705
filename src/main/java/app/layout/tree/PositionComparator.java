package app.layout.tree;

import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders nodes by their index.
 */
class PositionComparator implements Comparator {
    private final NodeOrderKey owner;

    /**
     * Creates a new PositionComparator instance.
     *
     * @param o the outer NodeOrderKey instance
     */
    PositionComparator(NodeOrderKey o) {
        owner = o;
    }

    /**
     * Orders two nodes by their index.
     *
     * @param a must be a node instance.
     * @param b must be a node instance
     */
    public int compare(Object a, Object b) {
        // Nodes with a lower index come first. Both arguments must be Node instances.
        return Sorting.compare(((Node) a).index(), ((Node) b).index());
    }
}
