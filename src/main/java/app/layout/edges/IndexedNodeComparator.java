package app.layout.edges;

import app.graph.Node;
import app.util.Sorting;
import java.util.Comparator;

/**
 * Comparator for sorting nodes according to the provided arrays of indices.
 * 
 */
final class IndexedNodeComparator implements Comparator {
    final int[] indexValues;

    /**
     * Creates a new instance.
     */
    IndexedNodeComparator(int[] indices) {
        indexValues = indices;
    }

    public int compare(Object o1, Object o2) {
        Node n1 = (Node) o1;
        Node n2 = (Node) o2;

        // The array is indexed by each node's index, so it must cover every node index. The array
        // is kept, not copied, so later writes to it change the order.
        return Sorting.compareInts(indexValues[n1.getIndex()],
       indexValues[n2.getIndex()]);
    }
}
