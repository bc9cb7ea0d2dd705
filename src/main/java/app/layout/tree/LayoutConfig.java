package app.layout.tree;

import app.geom.Point;

/**
 * The orientation of a tree layout: a linear map (x, y) -> (a x + b y, c x + d y) from layout
 * coordinates (root on top, children below) to graph coordinates.
 */
public class LayoutConfig {
  /** Root on top, children below: the identity. */
  public static final LayoutConfig DEFAULT = new LayoutConfig(1, 0, 0, 1);
  /** Root at the bottom, children above. */
  public static final LayoutConfig UPSTREAM = new LayoutConfig(1, 0, 0, -1);

  private final double a;
  private final double b;
  private final double c;
  private final double d;

  public LayoutConfig(double a, double b, double c, double d) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  /** Maps a point by this configuration. */
  public Point apply(Point p) {
    // Each call returns a new Point, and p is left unchanged.
    return new Point(a * p.x + b * p.y, c * p.x + d * p.y);
  }

  /** The inverse map, from graph to layout coordinates. */
  public LayoutConfig getTransform() {
    // For a singular map (det 0) the entries become infinite or NaN. Double division does not
    // throw.
    double det = a * d - b * c;
    // The inverse of the 2x2 matrix. UPSTREAM has det -1 and so is its own inverse: (1, 0, 0, -1).
    return new LayoutConfig(d / det, -b / det, -c / det, a / det);
  }
}
