package diagram.layout.rows;

import app.geom.Point;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders {@link PrioritySegment}s by priority, then by start point and end point (x before y).
 * Only segments with the same priority and end points compare equal.
 */
class SegmentOrder implements Comparator {
  public int compare(Object o1, Object o2) {
    PrioritySegment s1 = (PrioritySegment) o1;
    PrioritySegment s2 = (PrioritySegment) o2;
    // Priority first, then start, then end. Segments equal in all three compare 0.
    int result = Sorting.compare(s1.getPriority(), s2.getPriority());
    if (result == 0) {
      result = compare(s1.getStart(), s2.getStart());
    }
    return result != 0 ? result : compare(s1.getEnd(), s2.getEnd());
  }

  private static int compare(Point p, Point q) {
    // x decides before y, e.g. (1,9) comes before (2,0).
    int result = Sorting.compare(p.x, q.x);
    return result != 0 ? result : Sorting.compare(p.y, q.y);
  }
}
