package app.layout.tree;

import app.geom.DoubleRect;
import app.graph.Node;
import app.layout.PointSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of a subtree in layout coordinates (y grows away from the root): the box of its root
 * node, the shapes of the child subtrees added to it, the connector paths built so far and a pen
 * that placers move to build them. Moving a placement moves all of it. The pen, the connector
 * points and the connector box are kept in the placement's own frame, whose origin is the middle
 * of the bottom side of the root node (where the placers start the outlines of the children); the
 * border lines are kept in the frame the placement is placed in: own frame plus (offsetX,
 * offsetY).
 */
public class NodePlacement {
  /** The total translation applied since creation. */
  public double offsetX;
  public double offsetY;

  private final Node node;
  private final double width;
  private final double height;
  /**
   * The pen starts at the own-frame origin, so a first move to (0, 0) adds no bend.
   */
  private double penX;
  private double penY;
  private final List children = new ArrayList();
  private NodePlacement parent;
  /** Cached border lines by side: 0 top, 1 right, 2 bottom, 3 left; null when stale. */
  private DoubleRect[] borders;
  /** Points of the connector being built, each {x, y}. */
  private final List pending = new ArrayList();
  /** The edge paths that receive the pending points at endPath, or null. */
  private List current;
  /** Finished connectors, each {List of points, List of PointSequence}. */
  private final List paths = new ArrayList();
  private double[] bounds;

  /** The shape of one node of the given size, the middle of its bottom side at the origin. */
  NodePlacement(Node node, double width, double height) {
    this.node = node;
    this.width = width;
    this.height = height;
  }

  Node getNode() {
    return node;
  }

  double getCenterX() {
    // The own origin is the middle of the bottom side, so the centre x equals the offset x.
    return offsetX;
  }

  double getCenterY() {
    // The centre lies half a height above the origin: with offsetY 100 and height 30 it is at 85.
    return offsetY - height / 2;
  }

  List getChildren() {
    return children;
  }

  List getPaths() {
    return paths;
  }

  /** The pen position (own frame). */
  public double getX() {
    return penX;
  }

  public double getY() {
    return penY;
  }

  /** Moves the pen; every move adds a bend to the connector being built. */
  void setLocation(double x, double y) {
    // A repeated move to the same position adds no duplicate bend.
    if (x != penX || y != penY) {
      penX = x;
      penY = y;
      addPoint(x, y);
    }
  }

  void addPoint(double x, double y) {
    pending.add(new double[] {x, y});
  }

  void beginPath() {
    current = new ArrayList();
  }

  List currentPath() {
    // A path is started on first use when beginPath was not called.
    if (current == null) {
      beginPath();
    }
    return current;
  }

  /** Hands the points collected so far to the edge paths of the current connector. */
  void endPath() {
    // The points are copied because pending is cleared next. A connector with no edge paths is
    // dropped together with its points.
    if (current != null && !current.isEmpty()) {
      paths.add(new Object[] {new ArrayList(pending), current});
    }
    pending.clear();
    current = null;
  }

  /** Moves the whole shape. */
  public void translate(double dx, double dy) {
    move(dx, dy);
    // The ancestors' caches merged this subtree's old lines, so they are dropped. The caches of
    // this subtree are moved instead.
    for (NodePlacement p = parent; p != null; p = p.parent) {
      p.borders = null;
    }
  }

  private void move(double dx, double dy) {
    offsetX += dx;
    offsetY += dy;
    if (borders != null) {
      // Top and bottom lines run along x at a y value.
      borders[0].translate(dx, dy);
      borders[2].translate(dx, dy);
      // Left and right lines run along y at an x value, so the two deltas are swapped.
      borders[1].translate(dy, dx);
      borders[3].translate(dy, dx);
    }
    // Children move with the parent, so the whole subtree keeps its shape.
    for (int i = 0; i < children.size(); i++) {
      ((NodePlacement) children.get(i)).move(dx, dy);
    }
  }

  void add(NodePlacement child) {
    children.add(child);
    // The parent link lets translate and update clear the caches up the tree.
    child.parent = this;
    update();
  }

  /** Marks the border lines as changed. */
  void update() {
    // This placement and every ancestor lose their cached lines. They are rebuilt on the next
    // getBorder.
    for (NodePlacement p = this; p != null; p = p.parent) {
      p.borders = null;
    }
  }

  /** The border line of a side (0 top, 1 right, 2 bottom, 3 left) of the whole subtree. */
  DoubleRect getBorder(int side) {
    if (borders == null) {
      // This is the root node's box in the placed frame. Width 40, height 30 and offset (0, 0)
      // give x from -20 to 20 and y from -30 to 0.
      double l = offsetX - width / 2;
      double r = offsetX + width / 2;
      double t = offsetY - height;
      double b = offsetY;
      borders = new DoubleRect[] {new DoubleRect(l, r, t), new DoubleRect(t, b, r),
          new DoubleRect(l, r, b), new DoubleRect(t, b, l)};
      for (int i = 0; i < children.size(); i++) {
        NodePlacement c = (NodePlacement) children.get(i);
        // Top and left keep the minima, right and bottom the maxima, of the children's lines.
        borders[0].mergeMin(c.getBorder(0));
        borders[1].mergeMax(c.getBorder(1));
        borders[2].mergeMax(c.getBorder(2));
        borders[3].mergeMin(c.getBorder(3));
      }
    }
    return borders[side];
  }

  double getMinX() {
    return getBorder(3).getMinValue();
  }

  double getMaxX() {
    return getBorder(1).getMaxValue();
  }

  double getMinY() {
    return getBorder(0).getMinValue();
  }

  double getMaxY() {
    return getBorder(2).getMaxValue();
  }

  /** Sets the connector box of the node (negative sizes are turned around). */
  public void setBounds(double x, double y, double w, double h) {
    // The box is normalised so that the width and height are positive: (10, 5, -4, 6) becomes (6,
    // 5, 4, 6).
    bounds = new double[] {Math.min(x, x + w), Math.min(y, y + h), Math.abs(w), Math.abs(h)};
  }

  /** The connector box in the own frame: the one set, else the box of the whole subtree. */
  PointPath getBounds() {
    if (bounds != null) {
      return PointPath.box(bounds[0], bounds[1], bounds[2], bounds[3]);
    }
    // The subtree box is kept in the placed frame, so the offset is subtracted to give the own
    // frame.
    return PointPath.box(getMinX() - offsetX, getMinY() - offsetY, getMaxX() - getMinX(),
        getMaxY() - getMinY());
  }

  /** The box of the root node in the own frame. */
  PointPath getNodeBox() {
    // The origin is the middle of the bottom side, so the top-left corner is at (-w/2, -h).
    return PointPath.box(-width / 2, -height, width, height);
  }

  /** A connector segment. */
  void addSegment(double x1, double y1, double x2, double y2) {
    addPoint(x1, y1);
    addPoint(x2, y2);
  }

  /** Ends the connector into the given edge path. */
  void endPath(PointSequence path) {
    // Points collected before this call go into the same connector.
    beginPath();
    currentPath().add(path);
    endPath();
  }

  /** Height of the root node. */
  double getNodeHeight() {
    return height;
  }

  /** Top of the root node. */
  double getNodeTop() {
    return offsetY - height;
  }

  /** Left of the root node. */
  double getNodeLeft() {
    return offsetX - width / 2;
  }

  /** Right of the root node. */
  double getNodeRight() {
    return offsetX + width / 2;
  }

  /** The horizontal extent of the subtree. */
  Span getHorizontalSpan() {
    return new Span(getMinX(), getMaxX());
  }

  /** A horizontal extent: getMin() is its minimum, getMax() its maximum. */
  static final class Span {
    private final double min;
    private final double max;

    Span(double min, double max) {
      this.min = min;
      this.max = max;
    }

    double getMin() {
      return min;
    }

    double getMax() {
      return max;
    }
  }
}
