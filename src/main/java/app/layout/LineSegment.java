/*
 * Represents the segment from a start point to start plus a direction vector, classifies it as
 * horizontal or vertical within a 1e-5 tolerance, passes both end points to
 * MathUtil.intersectLines for intersection, and orders segments by a key computed once at
 * construction.
 */
package app.layout;

import app.geom.MathUtil;
import app.geom.Point;

class LineSegment implements Comparable {
  private static final double EPSILON = 1e-5;
  private final double x1;
  private final double y1;
  private final double x2;
  private final double y2;
  private final double slope;
  private final app.geom.Vector2D vector;

  LineSegment(app.geom.Segment s) {
    this(s.getStart(), s.getDirection());
  }

  LineSegment(double x, double y, app.geom.Vector2D v) {
    this(x, y, v.getDx(), v.getDy());
  }

  LineSegment(Point p, app.geom.Vector2D v) {
    this(p.getX(), p.getY(), v.getDx(), v.getDy());
  }

  LineSegment(double x, double y, double dx, double dy) {
    this.x1 = x;
    this.y1 = y;
    this.x2 = (this.x1 + dx);
    this.y2 = (this.y1 + dy);
    this.vector = new app.geom.Vector2D(dx, dy);
    this.slope = computeSlope();
  }

  public app.geom.Vector2D getVector() {
    return vector;
  }

  public boolean isHorizontal()
  {
    // A zero-length vector is neither horizontal nor vertical.
    return (Math.abs(this.vector.getDx()) > EPSILON) && (Math.abs(this.vector.getDy()) < EPSILON);
  }

  public boolean isVertical()
  {
    return (Math.abs(this.vector.getDx()) < EPSILON) && (Math.abs(this.vector.getDy()) > EPSILON);
  }

  /**
   * The key is the y-intercept y1 - x1*s: from (2,3) with direction (2,4), s is 2 and the key is
   * -1; a near-vertical segment at x 5 uses -5 instead.
   */
  private double computeSlope() {
    if (Math.abs(this.x1 - this.x2) < EPSILON) {
      return -this.x1;
    }
    double s = (this.y2 - this.y1) / (this.x2 - this.x1);
    return this.y1 - this.x1 * s;
  }

  public static Point intersect(LineSegment first, LineSegment second) {
    return MathUtil.intersectLines(first.x1, first.y1, first.x2, first.y2, second.x1, second.y1, second.x2, second.y2);
  }

  public int compareTo(Object o) {
    LineSegment w = (LineSegment) o;
    return (slope < w.slope) ? -1 : ((slope > w.slope) ? 1 : 0);
  }
}
