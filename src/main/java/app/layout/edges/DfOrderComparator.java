package app.layout.edges;

import app.util.Sorting;

import java.util.Comparator;

/**
 *
 *  Simple {@link Comparator} implementation that sorts
 *  two objects of type {@link OrderedItem} based on
 *  their <code>order</code> field.
 */
class DfOrderComparator implements Comparator {
  
  private DfOrderComparator() {
  }

  /**
   * Compares OrderedItem objects based on their <code>order</code> field.
   */
  public int compare(Object obj1, Object obj2) {
    // Both arguments must be OrderedItem, otherwise a ClassCastException is thrown.
    OrderedItem m1 = (OrderedItem) obj1;
    OrderedItem m2 = (OrderedItem) obj2;
    return Sorting.compare(m1.order, m2.order);
  }
}
