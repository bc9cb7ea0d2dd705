package diagram.layout.rows;

/**
 * The grid on which bus segments are discretized into {@link PointBucket}s.
 */
class Buckets {
  private final double cellSize;

  Buckets(double cellSize) {
    this.cellSize = cellSize;
  }

  /**
   * Returns the size given to the constructor, unchecked.
   */
  static double cellSize(Buckets buckets) {
    return buckets.cellSize;
  }
}
