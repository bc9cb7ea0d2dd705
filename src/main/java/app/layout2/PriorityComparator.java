/*
 * Orders objects by their double under a data provider; negating both values reverses the order
 * compareDoubles gives for the raw priorities.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.util.Sorting;

import java.util.Comparator;

class PriorityComparator implements Comparator {

    private final BoolDataProvider priorityProvider;

    PriorityComparator(BoolDataProvider provider) {
        super();
        priorityProvider = provider;
    }

    public int compare(Object o1, Object o2) {
        return Sorting.compareDoubles(-priorityProvider.getDouble(o1), -priorityProvider.getDouble(o2));
    }
}
