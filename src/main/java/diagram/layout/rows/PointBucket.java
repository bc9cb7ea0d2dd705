package diagram.layout.rows;

import app.geom.Point;
import app.graph.EntryList;

/**
 * Helper class, that contains a collection of segments to search for an
 * AnchoredRect's label position.
 */
class PointBucket {

  // The discretized x value of this PointBucket's segments.
  final int x;

  // The discretized y value of this PointBucket's segments.
  final int y;

  // The index in the ordered bucket set. Used for robust ordering of buckets
  // with identical coordinate values.
  final int index;

  // An EntryList of PrioritySegment objects at this point.
  final EntryList segments;

  /**
   * Creates a new PointBucket intance at a specified position.
   */
  private PointBucket(Point point, int index) {
    // Coordinates truncate toward zero. For example, 3.9 becomes 3 and -0.9 becomes 0.
    this.x = (int) point.x;
    this.y = (int) point.y;
    // index breaks ties between buckets with equal coordinates. segments.size() serves as the
    // bucket's weight in BucketOrder.
    this.index = index;
    this.segments = new EntryList();
  }

  /**
   * Creates a new PointBucket containing a single segment.
   */
  PointBucket(Point point, int index, PrioritySegment segment) {
    this(point, index);
    segments.add(segment);
  }

  /**
   * Creates a new PointBucket containing a pair of segments.
   */
  PointBucket(Point point, int index, PrioritySegment seg1, PrioritySegment seg2) {
    this(point, index);
    segments.add(seg1);
    segments.add(seg2);
  }
}
