package app.layout.edges;

import app.util.Sorting;
import java.util.Comparator;

/**
 * Orders label runs by the coordinate of their run, then north before south.
 */
class LabelRunComparator implements Comparator {
  /**
   * The tag argument is not used.
   */
  LabelRunComparator(AccessTag tag) {
  }

  public int compare(Object o1, Object o2) {
    EdgeInfo l1 = ((LabelRun) o1).getLine();
    EdgeInfo l2 = ((LabelRun) o2).getLine();
    // Primary key: the coordinate of each run's line.
    int c = Sorting.compare(l1.getCoordinate(), l2.getCoordinate());
    // On equal coordinates, north runs (0) sort before the others (1).
    return c != 0 ? c : Sorting.compare(l1.isNorth() ? 0 : 1, l2.isNorth() ? 0 : 1);
  }
}
