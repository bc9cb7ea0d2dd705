package app.layout.orthogonal;

import java.awt.geom.Line2D;

/** A straight line segment with double coordinates. */
class Segment2D extends Line2D.Double {
  /**
   * Coordinates pass straight to Line2D.Double; none are reordered.
   */
  Segment2D(double x1, double y1, double x2, double y2) {
    super(x1, y1, x2, y2);
  }
}
