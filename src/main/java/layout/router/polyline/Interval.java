package layout.router.polyline;

/**
 * A closed interval [min, max] on one axis.
 */
public class Interval {
  private final double min;
  private final double max;

  public Interval(double min, double max) {
    // The ends are sorted, so min never exceeds max and the length is never negative: new
    // Interval(5, 2) is [2, 5].
    this.min = Math.min(min, max);
    this.max = Math.max(min, max);
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public double getLength() {
    return max - min;
  }

  public double getCenter() {
    return (min + max) / 2;
  }

  /** Whether the other interval lies wholly in this one. */
  public boolean covers(Interval other) {
    return other != null && min <= other.min && other.max <= max;
  }

  /** Whether the two intervals share at least one point. */
  public boolean intersects(Interval other) {
    // Touching counts: [0, 1] and [1, 2] intersect.
    return other != null && min <= other.max && other.min <= max;
  }
}
