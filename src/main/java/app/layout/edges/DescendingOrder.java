/*
 * Orders objects by the integer the provider gives each, largest first; equal keys compare as 0,
 * so a stable sort keeps their input order.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import java.util.Comparator;

final class DescendingOrder implements Comparator {
    private BoolDataProvider sortKey;

    DescendingOrder(BoolDataProvider sortKey) {
        this.sortKey = sortKey;
    }

    public int compare(Object gen1, Object gen2) {
        int orderIndex1 = sortKey.getInt(gen1);
        int orderIndex2 = sortKey.getInt(gen2);
        if (orderIndex1 > orderIndex2) {
            return -1;
        }

        return orderIndex1 < orderIndex2 ? 1 : 0;
    }
}
