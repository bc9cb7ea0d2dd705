package diagram.layout.rows;

import app.geom.Point;
import app.util.Ordered;
import app.util.Sorting;

import java.util.Comparator;

/**
 * A Comparator that orders discretized bus segments by weight and length.
 */
class BucketOrder implements Comparator, Ordered {

  private final Buckets buckets;

  // Reference point for the distance order. If {@code null}, the ordering is
  // simply given by weight and index.
  private Point origin;

  /**
   * Creates an Order instance with no point of gravity. The resulting order
   * imposes an ordering on the Buckets given by weight and length.
   */
  BucketOrder(Buckets buckets) {
    this.buckets = buckets;
    origin = null;
  }

  /**
   * Creates an Order instance with a point gravity. The resulting order imposes
   * an ordering on the Buckets given by their relative order with respect to
   * the distance to a supplied <code>Point</code> and their relative order by
   * weight and length
   */
  BucketOrder(Buckets buckets, double x, double y) {
    this.buckets = buckets;
    origin = new Point(x, y);
  }

  //~--- methods ------------------------------------------------------------

  /**
   * Compares two <code>PointBucket</code> objects for ordering. The result of
   * this method depends on the contant that were supplied to the constructor.
   * The result will reflect a weight/size and optionally a distance order.
   * 
   * @return a negative int, zero, or a positive int as the first argument is
   * less than, equal to, or greater than the second argument.
   */
  public int compare(Object obj1, Object obj2) {
    // Distances are grouped into bands of width 50 / cellSize, and distances in one band compare
    // equal. For example, cell size 10 gives bands of 5. A cell size of zero puts every distance
    // in band 0.
    double resolution = 50.0 / Buckets.cellSize(buckets);
    PointBucket bucket1 = (PointBucket) obj1;
    PointBucket bucket2 = (PointBucket) obj2;
    // Without an origin both distances are 0, so ordering falls through to weight and then index.
    double distance1 =
      (origin != null) ? Point.distance(origin.x, origin.y, bucket1.x,
        bucket1.y) : 0.0d;
    double distance2 =
      (origin != null) ? Point.distance(origin.x, origin.y, bucket2.x,
        bucket2.y) : 0.0d;
    int wd1 = (int) Math.floor(distance1 / resolution);
    int wd2 = (int) Math.floor(distance2 / resolution);

    if (wd1 < wd2) {
      return -1;
    } else if (wd1 > wd2) {
      return 1;
    }

    // Then, order by weight. (This order is reversed.)
    int result =
      Sorting.compare(((PointBucket) obj2).segments.size(),
        ((PointBucket) obj1).segments.size());

    // The arguments are swapped, so buckets with more segments sort first.
    if (result != 0) { return result;
    }

    // Finally, order by index.
    result =
      Sorting.compare(((PointBucket) obj1).index, ((PointBucket) obj2).index);

    // Index is the last key, so 0 is returned only when band, weight and index all match.
    return result;
  }
}
