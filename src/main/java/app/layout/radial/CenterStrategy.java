package app.layout.radial;

import app.algo.Strategy;
import app.geom.Point;

/** A strategy with a fixed centre for the circle. */
class CenterStrategy extends Strategy {
  /**
   * This is the origin unless set; each layoutNodes call reads the current value.
   */
  private Point center = new Point(0, 0);

  Point getCenter() { return center; }

  void setCenter(Point center) { this.center = center; }
}
