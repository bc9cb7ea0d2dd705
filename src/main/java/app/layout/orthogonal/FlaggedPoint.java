package app.layout.orthogonal;

import java.awt.geom.Point2D;

/**
 *  Point with a flag telling whether it is fixed.
 */
class FlaggedPoint extends Point2D.Double {
  /**
   * Point flagged as fixed by default.
   */
  boolean fixed;

  FlaggedPoint(double x, double y) {
    this(x,y,true);
  }

  FlaggedPoint(double x, double y, boolean fixed) {
    super(x,y);
    this.fixed= fixed;
  }
}
