package app.layout.organic;

import app.geom.Bounds;
import app.geom.Placeable;
import app.geom.Point;
import app.graph.Node;

import java.util.ArrayList;

/**
 * Node wrapper that stores position, size, delta values and child links of a node.
 */
class OrganicNode implements Placeable {
  private final Node node;
  private final boolean fixed;
  private final double width;
  private final double height;

  private Bounds bounds;

  private double x;
  private double y;
  private Point location;

  private ArrayList children;

  private double delta;
  private boolean moved;
  private double maxX;
  private double lastDelta;

  /**
   * Creates a new OrganicNode instance.
   *
   * @param node   the node.
   * @param fixed  indicates whether or not this is a fixed node.
   * @param loc    the location of the node's center.
   * @param width  the bounds width.
   * @param height the bounds height.
   */
  OrganicNode(Node node, boolean fixed, Point loc, double width, double height) {
    this.node = node;
    this.width = width;
    this.height = height;
    this.x = loc.getX();
    this.y = loc.getY();

    this.fixed = fixed;
    this.children = new ArrayList();

    // Starts at the largest double so a node that has never committed a delta compares as
    // unsettled.
    this.delta = Double.MAX_VALUE;
    this.lastDelta = Double.MAX_VALUE;
    // Starts at the most negative double so the first updateMaxX or setY call always takes effect.
    this.maxX = -Double.MAX_VALUE;
  }

  /**
   * Gets the wrapped node.
   *
   * @return the wrapped node.
   */
  public Node getNode() {
    return node;
  }

  /**
   * Gets the last delta.
   *
   * @return the last delta.
   */
  public double getLastDelta() {
    return lastDelta;
  }

  /**
   * Gets the current delta.
   *
   * @return the current delta.
   */
  public double getDelta() {
    return delta;
  }

  /**
   * Increases the current delta.
   *
   * @param delta the delta increment.
   */
  public void addDelta(double delta) {
    this.delta += delta;
  }

  /**
   * Stores delta and resets it.
   */
  public void commitDelta() {
    // The committed value stays readable through getLastDelta while the next accumulation starts
    // from zero.
    lastDelta = delta;
    delta = 0;
    moved = false;
  }

  /**
   * Gets a value indicating whether or not this node has been moved.
   *
   * @return a value indicating whether or not this node has been moved.
   */
  public boolean isMoved() {
    return moved;
  }

  /**
   * Sets a value indicating whether or not this node has been moved.
   *
   * @param moved a value indicating whether or not this node has been moved.
   */
  public void setMoved(boolean moved) {
    this.moved = moved;
  }

  /**
   * Gets the stored maximum value.
   *
   * @return the stored maximum value.
   */
  public double getMaxX() {
    return maxX;
  }

  /**
   * Updates the stored maximum value if the new value exceeds it and moves the y coordinate
   * up to the new value if it is smaller.
   *
   * @param val the new value.
   */
  public void updateMaxX(double val) {
    // The y coordinate is only raised here, never lowered: with maxX at 5 and y at 3,
    // updateMaxX(7) sets both to 7.
    if (maxX < val) {
      maxX = val;
      if (y < val) {
        bounds = null;
        location = null;
        y = val;
      }
    }
  }

  /**
   * Adds a child link to this node.
   *
   * @param link the link.
   */
  void addChild(ChildLink link) {
    children.add(link);
  }

  /**
   * Removes all child links from this node.
   */
  void clearChildren() {
    children.clear();
  }

  /**
   * Gets the number of child links.
   *
   * @return the number of child links.
   */
  public int childCount() {
    return children.size();
  }

  /**
   * Gets a specific child link.
   *
   * @param idx the index of the child link.
   *
   * @return a specific child link.
   */
  public ChildLink getChild(int idx) {
    return (ChildLink) children.get(idx);
  }

  /**
   * Gets the center.
   *
   * @return the center.
   */
  public Point getCenter() {
    // The center is cached and shared; setX and setY drop the cache so the next call builds a
    // fresh point.
    if (location == null) {
      location = new Point(x, y);
    }
    return location;
  }

  /**
   * Gets the y coordinate.
   *
   * @return the y coordinate.
   */
  public double getY() {
    return y;
  }

  /**
   * Gets the x coordinate.
   *
   * @return the x coordinate.
   */
  public double getX() {
    return x;
  }

  /**
   * Sets the x coordinate.
   *
   * @param x the x coordinate.
   */
  public void setX(double x) {
    // The cached bounds and center are cleared before the move so later reads match the new x.
    this.bounds = null;
    this.location = null;
    this.x = x;
  }

  /**
   * Sets the y coordinate if it exceeds the stored maximum value.
   *
   * @param y the y coordinate.
   */
  public void setY(double y) {
    // Values not above maxX are ignored, so y cannot be set at or below the stored maximum.
    if (maxX < y) {
      this.bounds = null;
      this.location = null;
      this.y = y;
    }
  }

  /**
   * Checks if this node is a fixed node.
   *
   * @return true if this node is a fixed node, false otherwise.
   */
  public boolean isFixed() {
    return fixed;
  }

  /**
   * Gets the height of the node's bounds.
   *
   * @return the height of the node's bounds.
   */
  public double getHeight() {
    return height;
  }

  /**
   * Gets the width of the node's bounds.
   *
   * @return the width of the node's bounds.
   */
  public double getWidth() {
    return width;
  }

  /**
   * Gets the bounds.
   *
   * @return the bounds.
   */
  public Bounds getBounds() {
    if (bounds == null) {
      // The stored x and y are the center, so the corner is offset by half the size: center (10,
      // 10) with size 4 x 2 gives corner (8, 9).
      bounds = new Bounds(x - width / 2, y - height / 2, width, height);
    }
    return bounds;
  }

  /**
   * Checks if two nodes overlap.
   *
   * @param n1 the first node.
   * @param n2 the second node.
   *
   * @return true if the given nodes overlap.
   */
  public static boolean overlaps(OrganicNode n1, OrganicNode n2) {
    double x1 = n1.getX() - n1.getWidth() / 2;
    double y1 = n1.getY() - n1.getHeight() / 2;
    double x2 = n2.getX() - n2.getWidth() / 2;
    double y2 = n2.getY() - n2.getHeight() / 2;
    // The comparisons are strict, so nodes that only touch along an edge do not count as
    // overlapping.
    return x1 + n1.getWidth() > x2
        && y1 + n1.getHeight() > y2
        && x1 < x2 + n2.getWidth()
        && y1 < y2 + n2.getHeight();
  }

}
