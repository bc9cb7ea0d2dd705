package app.layout;

import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders the edge events crossing a column border by the height x3 at which they cross it.
 */
class CrossingOrder implements Comparator {
    /**
     * The layout is the owner of the sort; the order depends on the events alone.
     */
    CrossingOrder(GridLayout layout) {
    }

    public int compare(Object o1, Object o2) {
        // Only x3 is compared; both arguments must be EdgeEvents or the casts fail.
        return Sorting.compare(((EdgeEvent) o1).x3, ((EdgeEvent) o2).x3);
    }
}
