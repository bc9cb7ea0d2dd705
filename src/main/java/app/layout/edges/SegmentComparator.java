/*
 * Orders Interval objects by their relation() code first, then by a containment and position rule
 * chosen per code, and falls back to start and end.
 */
package app.layout.edges;

import app.util.Ordered;
import app.util.Sorting;
import java.util.Comparator;

class SegmentComparator implements Comparator, Ordered {

   public int compare(Object o1, Object o2) {
      int result = 0;
      Interval interval1 = (Interval) o1;
      Interval interval2 = (Interval) o2;
      final byte REL_1 = interval1.relation();
      byte REL_2 = interval2.relation();
      // Intervals with different codes never mix; the code alone decides their order.
      if (REL_1 != REL_2) {
         return Sorting.compare(REL_1, REL_2);
      }
      switch (REL_1) {
         // Code 0: the strictly inner interval comes first, so [3,4] sorts before [1,6]; disjoint
         // intervals sort by position.
         case 0:
            if (interval1.start > interval2.start && interval1.end < interval2.end) {
               return -1;
            } else if (interval1.start <= interval2.start && interval1.end >= interval2.end) {
               return 1;
            } else if (interval1.end < interval2.start) {
               return -1;
            } else if (interval2.end < interval1.start) {
               return 1;
            }
            break;
         // Code 1: the interval lower on both ends comes first, so [0,5] sorts before [2,7]; when
         // one end is shared, the other end decides.
         case 1:
            if (interval1.start < interval2.start && interval1.end < interval2.end) {
               return -1;
            } else if (interval1.start >= interval2.start && interval1.end >= interval2.end) {
               return 1;
            } else if (interval1.start == interval2.start) {
               return interval1.end < interval2.end ? -1 : 1;
            } else if (interval1.end == interval2.end) {
               return interval1.start < interval2.start ? -1 : 1;
            }
            // Only strict nesting reaches this line, and the inner interval comes first: [2,4]
            // sorts before [1,6].
            return interval1.start >= interval2.start ? -1 : 1;
         // Code 2 mirrors code 1: the interval higher on both ends comes first.
         case 2:
            if (interval1.start > interval2.start && interval1.end > interval2.end) {
               return -1;
            } else if (interval1.start <= interval2.start && interval1.end <= interval2.end) {
               return 1;
            } else if (interval1.start == interval2.start) {
               return interval1.end > interval2.end ? -1 : 1;
            } else if (interval1.end == interval2.end) {
               return interval1.start > interval2.start ? -1 : 1;
            }
            return interval1.start <= interval2.start ? -1 : 1;
         // Code 3 reverses code 0: the containing interval comes first, and of two disjoint
         // intervals the later one comes first.
         case 3:
            if (interval1.start < interval2.start && interval1.end > interval2.end) {
               return -1;
            } else if (interval1.start > interval2.start && interval1.end < interval2.end) {
               return 1;
            } else if (interval1.end < interval2.start) {
               return 1;
            } else if (interval2.end < interval1.start) {
               return -1;
            }
            break;
         default:
            break;
      }
      // Codes 0 and 3 reach this line when no test above matched, as with partial overlap; codes
      // outside 0 to 3 always reach it.
      result = Sorting.compare(interval1.start, interval2.start);
      if (result == 0) {
         result = Sorting.compare(interval1.end, interval2.end);
         if (result == 0) {
            result = -Sorting.compare(interval1.start, interval2.start);
         }
      }
      return result;
   }

   SegmentComparator() {
   }

}
