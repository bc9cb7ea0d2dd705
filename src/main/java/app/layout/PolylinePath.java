package app.layout;

import app.geom.Point;

import java.util.ArrayList;

/**
 * A sequence of points to be used for edge paths.
 */
public class PolylinePath implements PointSequence {
  private ArrayList points;
  private Point sourcePoint;
  private Point targetPoint;

  /**
   * Instantiates a new polyline path without points.
   */
  public PolylinePath() {
    // Source and target default to the origin until they are set.
    sourcePoint = Point.ORIGIN;
    targetPoint = Point.ORIGIN;
    points = new ArrayList(5);
  }

  /**
   * Clones the given point sequence.
   */
  public PolylinePath(final PointSequence seq) {
    // The sequence gets its own list, but the Point objects are shared with the given sequence.
    this();
    for (int i = 0; i < seq.size(); i++) {
      points.add(seq.getPoint(i));
    }
    sourcePoint = seq.getSourcePoint();
    targetPoint = seq.getTargetPoint();
  }

  @Override
  public int size() {
    return points.size();
  }

  @Override
  public Point getPoint(final int pos) {
    return (Point) points.get(pos);
  }

  @Override
  public Point getSourcePoint() {
    return sourcePoint;
  }

  @Override
  public Point getTargetPoint() {
    return targetPoint;
  }

  @Override
  public void setSourcePoint(final Point sp) {
    this.sourcePoint = sp;
  }

  @Override
  public void setTargetPoint(final Point tp) {
    this.targetPoint = tp;
  }

  /**
   * Sets a new position for the point at the given index.
   */
  public void setPoint(final int idx, final double x, final double y) {
    // The old point object is replaced, not modified, so other holders of it see no change.
    points.set(idx, new Point(x, y));
  }

  /**
   * Appends a point with the given coordinates to the end of this point sequence.
   */
  public void addPoint(final double x, final double y) {
    points.add(new Point(x, y));
  }

  /**
   * Removes all points from this point sequence.
   */
  public void clear() {
    points.clear();
  }

  public int pointCount() {
    return size();
  }

  public Point get(final int pos) {
    return getPoint(pos);
  }

  public Point pointAt(final int pos) {
    return getPoint(pos);
  }

  public void add(final double x, final double y) {
    addPoint(x, y);
  }

  public void setEnds(final double x, final double y) {
    addPoint(x, y);
  }

  /**
   * Appends the given point to the end of this point sequence.
   */
  public void addPoint(final Point p) {
    points.add(p);
  }

  public void set(final int idx, final double x, final double y) {
    setPoint(idx, x, y);
  }

  public void clearPoints() {
    clear();
  }

  /**
   * Returns the last point of this sequence, or null when it has none.
   */
  public Point lastPoint() {
    return points.isEmpty() ? null : (Point) points.get(points.size() - 1);
  }
}
