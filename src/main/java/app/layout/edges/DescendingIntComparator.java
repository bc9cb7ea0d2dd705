/*
 * Sorts objects by the integer the provider gives for them, largest first: keys 5 and 2 make
 * compare return -1, so 5 comes ahead; equal keys give 0.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;

import java.util.Comparator;

final class DescendingIntComparator implements Comparator {
    private BoolDataProvider sortKey;

    DescendingIntComparator(BoolDataProvider dataProvider) {
        this.sortKey = dataProvider;
    }

    public int compare(Object object, Object object1) {
        int i = sortKey.getInt(object);
        int i1 = sortKey.getInt(object1);
        if (i > i1) {
            return -1;
        }
        return i < i1 ? 1 : 0;
    }
}
