package app.layout.edges;

import app.geom.Point;

/**
 * The offsets of a node's anchor on its four sides (0 top, 1 right, 2 bottom, 3 left).
 */
class PortAnchor {
  private final double[] dx = new double[4];
  private final double[] dy = new double[4];

  /**
   * side must be 0..3 here or the store throws, while computeOffset masks with & 3 instead.
   */
  void setOffset(int side, double x, double y) {
    dx[side] = x;
    dy[side] = y;
  }

  /** The anchor offset on the given side; the layer is not used by this fixed anchor. */
  Point computeOffset(byte side, int layer) {
    // A new point on each call; sides never set give 0, 0.
    return new Point(dx[side & 3], dy[side & 3]);
  }
}
