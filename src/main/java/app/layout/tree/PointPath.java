package app.layout.tree;

import app.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A bound given by points: the pen of a placer is moved against its extremes.
 */
class PointPath {
  /**
   * The points in the order they were appended; only their extremes are ever read.
   */
  private final List points = new ArrayList();

  PointPath() {
  }

  void appendPoint(Point p) {
    points.add(p);
  }

  /** A path is complete once it holds a point. */
  boolean isComplete() {
    return !points.isEmpty();
  }

  double getMinX() {
    return extreme(true, false);
  }

  double getMaxX() {
    return extreme(true, true);
  }

  double getMinY() {
    return extreme(false, false);
  }

  double getMaxY() {
    return extreme(false, true);
  }

  private double extreme(boolean x, boolean max) {
    // On an empty path the minimum stays Double.MAX_VALUE and the maximum -Double.MAX_VALUE, so
    // check isComplete before reading any extreme.
    double r = max ? -Double.MAX_VALUE : Double.MAX_VALUE;
    for (int i = 0; i < points.size(); i++) {
      Point p = (Point) points.get(i);
      double v = x ? p.x : p.y;
      r = max ? Math.max(r, v) : Math.min(r, v);
    }
    return r;
  }

  /** A new path holding the box of this one, widened by d on every side. */
  PointPath enlarge(double d) {
    PointPath r = new PointPath();
    // Only the two box corners are kept. Example: points (0,0) and (10,5) with d = 2 give (-2,-2)
    // and (12,7).
    r.appendPoint(new Point(getMinX() - d, getMinY() - d));
    r.appendPoint(new Point(getMaxX() + d, getMaxY() + d));
    return r;
  }

  /** The path of the box (x, y, w, h). */
  static PointPath box(double x, double y, double w, double h) {
    PointPath r = new PointPath();
    r.appendPoint(new Point(x, y));
    r.appendPoint(new Point(x + w, y + h));
    return r;
  }
}
