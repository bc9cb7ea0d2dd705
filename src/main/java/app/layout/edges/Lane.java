package app.layout.edges;

import java.util.ArrayList;
import java.util.List;

/**
 * A swimlane: its index and the segments (layer parts) it holds.
 */
class Lane {
  private final int index;
  /**
   * Insertion order; getSegment(i) returns the i-th added segment.
   */
  private final List segments = new ArrayList();

  Lane(int index) {
    this.index = index;
  }

  int getIndex() {
    return index;
  }

  void addSegment(Segment segment) {
    segments.add(segment);
  }

  int segmentCount() {
    return segments.size();
  }

  Segment getSegment(int i) {
    // Throws IndexOutOfBoundsException outside 0..segmentCount()-1.
    return (Segment) segments.get(i);
  }
}
