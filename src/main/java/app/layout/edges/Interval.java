package app.layout.edges;

/**
 * An interval [start, end] with the kind of relation it stands for, as ordered by
 * {@link SegmentComparator}.
 */
class Interval {
  final double start;
  final double end;
  /**
   * Kept as a raw byte; its meaning lies with the ordering that reads it.
   */
  private final byte relation;

  Interval(double start, double end, byte relation) {
    this.start = start;
    this.end = end;
    this.relation = relation;
  }

  byte relation() {
    return relation;
  }
}
