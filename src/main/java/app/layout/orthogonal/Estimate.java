package app.layout.orthogonal;

/** An estimated segment position: offset is the coordinate across the channel, at the given y. */
class Estimate {
  final double offset;
  final double y;

  Estimate(double x, double y) {
    // The constructor's x is stored as offset.
    this.offset = x;
    this.y = y;
  }
}
