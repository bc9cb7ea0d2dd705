/*
 * Compares ItemSlot objects by their order values through Sorting.compareInts, so that slots can
 * be sorted with any Comparator-based sort.
 */
package app.layout.edges;

import app.util.Sorting;
import java.util.Comparator;

class ComponentSorter implements Comparator {
    private final ComponentSorterOwner owner;

    ComponentSorter(ComponentSorterOwner owner) {
        this.owner = owner;
    }

    /**
     * Passing an argument that is not an ItemSlot throws ClassCastException.
     */
    public int compare(Object first, Object second) {
        ItemSlot firstSlot = (ItemSlot) first;
        ItemSlot secondSlot = (ItemSlot) second;
        return Sorting.compareInts
                (firstSlot.order, secondSlot.order);
    }
}
