package layout.router.polyline;

/**
 * A segment of a path: its cost, the coordinate of the line it runs on (x for a vertical segment,
 * y for a horizontal one) and the extent it covers along that line.
 */
public class SegmentCost {
  private final double cost;
  private final double coordinate;
  private final boolean horizontal;
  private Interval span;

  public SegmentCost(double cost, double coordinate, boolean horizontal) {
    this.cost = cost;
    this.coordinate = coordinate;
    this.horizontal = horizontal;
  }

  public double getCost() {
    return cost;
  }

  public double getCoordinate() {
    return coordinate;
  }

  /** True for a segment that crosses a horizontal cell side, i.e. one that runs vertically. */
  public boolean isHorizontal() {
    return horizontal;
  }

  /**
   * The letter names the motion, not the flag, so horizontal gives "V".
   */
  public String getOrientation() {
    return horizontal ? "V" : "H";
  }

  public double getOffset() {
    return coordinate;
  }

  public Interval getSpan() {
    // Without a span the segment covers only its own coordinate, a zero-length interval.
    return span != null ? span : new Interval(coordinate, coordinate);
  }

  void setSpan(Interval span) {
    this.span = span;
  }
}
