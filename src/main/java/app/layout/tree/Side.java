package app.layout.tree;

import app.geom.Point;

/**
 * A pair of coordinates, used for sizes, positions and the four directions.
 */
class Side {
  static final Side TOP = new Side(0, -1);
  static final Side BOTTOM = new Side(0, 1);
  static final Side LEFT = new Side(-1, 0);
  static final Side RIGHT = new Side(1, 0);

  private final double x;
  private final double y;

  /**
   * Instances come only from the four constants, of() and transform().
   */
  private Side(double x, double y) {
    this.x = x;
    this.y = y;
  }

  static Side of(double x, double y) {
    return new Side(x, y);
  }

  /** The pair mapped by the configuration. */
  Side transform(LayoutConfig config) {
    // A new pair is returned; this one is left unchanged.
    Point p = config.apply(new Point(x, y));
    return new Side(p.x, p.y);
  }

  /** 0 gives x, 1 gives y. */
  double get(int i) {
    if (i == 0) {
      return x;
    }
    if (i == 1) {
      return y;
    }
    // Any index other than 0 or 1 is rejected.
    throw new IllegalArgumentException("index " + i);
  }

  public boolean equals(Object o) {
    // Exact double comparison: Side.of(0, -1) equals TOP, while a pair computed with rounding
    // error may not.
    return o instanceof Side && ((Side) o).x == x && ((Side) o).y == y;
  }

  public int hashCode() {
    return new Double(x).hashCode() * 31 + new Double(y).hashCode();
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
