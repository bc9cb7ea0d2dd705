/*
 * Holds a fixed axis-aligned box and a direction flag that subclasses and package code can read.
 */
package app.layout.orthogonal;

/** A rectangular region of a routing channel. */
class Region {
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;
  protected final boolean horizontal;

  /**
   * Bounds come in per-axis order (minX, maxX, minY, maxY), not as x, y, then corner.
   */
  Region(double minX, double maxX, double minY, double maxY, boolean horizontal) {
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.horizontal = horizontal;
  }

  double getMinX() { return minX; }
  double getMaxX() { return maxX; }
  double getMinY() { return minY; }
  double getMaxY() { return maxY; }
}
