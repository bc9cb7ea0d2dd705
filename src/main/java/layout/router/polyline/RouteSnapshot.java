package layout.router.polyline;

import app.layout.router.polyline.Grid;

/**
 * What a completed cell keeps for the search: the rough path length of the run (the longest edge
 * estimate) and the grid its segments should lie on.
 */
public class RouteSnapshot {
  private final RouteData data;
  private final double maxCost;
  private final Grid grid;

  public RouteSnapshot(RouteData data, double maxCost, Grid grid) {
    this.data = data;
    this.maxCost = maxCost;
    this.grid = grid;
  }

  /**
   * A coordinate inside the interval for a segment through the cell: the grid line closest to
   * the preferred value if one lies in the interval, else the preferred value clamped to it.
   */
  double place(Interval interval, double preferred, boolean vertical) {
    double v = Math.max(interval.getMin(), Math.min(interval.getMax(), preferred));
    // The test also turns away a NaN spacing.
    if (grid == null || !(grid.getSpacing() > 0)) {
      return v;
    }
    double origin = vertical ? grid.getOriginX() : grid.getOriginY();
    double s = grid.getSpacing();
    double g = origin + Math.round((v - origin) / s) * s;
    if (g < interval.getMin()) {
      g += s;
    } else if (g > interval.getMax()) {
      g -= s;
    }
    // An interval narrower than the spacing may hold no line: for 21 to 29 and preferred 24, 30 is
    // out, so 24 is returned.
    return g >= interval.getMin() && g <= interval.getMax() ? g : v;
  }
}
