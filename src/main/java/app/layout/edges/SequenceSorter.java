/*
 * Compares RouteInfo objects by their length values through Sorting.compareInts, so that routes
 * can be sorted by length with any Comparator-based sort.
 */
package app.layout.edges;

import app.util.Sorting;
import java.util.Comparator;

/**
 * Compares route information by their length values.
 *
 */
class SequenceSorter implements Comparator {
    private final SequenceSorterOwner owner;

    SequenceSorter(SequenceSorterOwner owner) {
        this.owner = owner;
    }

    /**
     * Passing an argument that is not a RouteInfo throws ClassCastException.
     */
    public int compare(Object first, Object second) {
        RouteInfo firstRoute = (RouteInfo) first;
        RouteInfo secondRoute = (RouteInfo) second;
        return Sorting.compareInts
                (firstRoute.length, secondRoute.length);
    }
}
