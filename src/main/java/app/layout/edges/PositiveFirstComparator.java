package app.layout.edges;

/**
 * Orders edges by their value; edges with non-positive values come
 * before all others and are considered equal to each other.
 */
final class PositiveFirstComparator implements java.util.Comparator {
  /**
   * This is the caller's array, not a copy; later changes to it affect later comparisons.
   */
  final int[] values;

  PositiveFirstComparator(int[] crossings) {
    values = crossings;
  }

  public int compare(Object o1, Object o2) {
    int val1 = values[((app.graph.Edge)o1).index()];
    int val2 = values[((app.graph.Edge)o2).index()];
    
    if (val1 <= 0) {
      int val = 0;
      if (val2 > 0) { //second positive.
        val = -1; //first before second
      } else {
        val = 0; //nonpositive (neutral)
      }
      return val;
    } else if (val2 <= 0) { //first one positive
      return 1; //second before first
    } else { //both positive
      return app.util.Sorting.compare(val1, val2);
    }
  }

}
