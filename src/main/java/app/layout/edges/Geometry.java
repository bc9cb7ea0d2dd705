/*
 * Turns an anchored rectangle, whose anchor the code treats as its centre, into four border lines,
 * each built from the start and end of its span along the side and its fixed coordinate across it.
 */
package app.layout.edges;

import app.geom.AnchoredRect;
import app.geom.DoubleRect;
import app.geom.Point;

/**
 * The four sides of an anchored rectangle as border lines.
 */
class Geometry {
  private Geometry() {
  }

  /**
   * With anchor (10, 20), width 4 and height 6 the top border spans x 8 to 12 at y 17.
   */
  static DoubleRect topBorder(AnchoredRect r) {
    Point c = r.getAnchor();
    return new DoubleRect(c.x - r.getWidth() / 2, c.x + r.getWidth() / 2, c.y - r.getHeight() / 2);
  }

  static DoubleRect bottomBorder(AnchoredRect r) {
    Point c = r.getAnchor();
    return new DoubleRect(c.x - r.getWidth() / 2, c.x + r.getWidth() / 2, c.y + r.getHeight() / 2);
  }

  static DoubleRect leftBorder(AnchoredRect r) {
    Point c = r.getAnchor();
    return new DoubleRect(c.y - r.getHeight() / 2, c.y + r.getHeight() / 2, c.x - r.getWidth() / 2);
  }

  static DoubleRect rightBorder(AnchoredRect r) {
    Point c = r.getAnchor();
    return new DoubleRect(c.y - r.getHeight() / 2, c.y + r.getHeight() / 2, c.x + r.getWidth() / 2);
  }
}
