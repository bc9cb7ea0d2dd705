package app.layout.tree;

import app.geom.DoubleRect;

import java.util.List;

/**
 * The working view of a NodePlacement that placers move against border lines. Distances are
 * free space: positive while the side keeps clear of the line.
 */
class NodeLayout {
  private final LayoutConfig config;
  private final NodePlacement placement;

  NodeLayout(LayoutConfig config, NodePlacement placement) {
    this.config = config;
    this.placement = placement;
  }

  NodePlacement getPlacement() {
    return placement;
  }

  LayoutConfig getConfig() {
    return config;
  }

  /** The pen position, at first the middle of the bottom side of the root node. */
  double getX() {
    return placement.getX();
  }

  double getY() {
    return placement.getY();
  }

  double getCenterX() {
    return placement.getCenterX();
  }

  /** The top of the subtree. */
  double getMin() {
    return placement.getMinY();
  }

  /** The bottom of the subtree. */
  double getMax() {
    return placement.getMaxY();
  }

  void setLocation(double x, double y) {
    // The pen move records a bend only when the position actually changes.
    placement.setLocation(x, y);
  }

  void translateX(double dx) {
    placement.translate(dx, 0);
  }

  void translateY(double dy) {
    placement.translate(0, dy);
  }

  void setBounds(double x, double y, double w, double h) {
    placement.setBounds(x, y, w, h);
  }

  /** Free space between side (0 top, 1 right, 2 bottom, 3 left) and the line. */
  double distanceTo(int side, DoubleRect line) {
    DoubleRect b = placement.getBorder(side);
    // Top and left are measured from the line to the border, and right and bottom from the border
    // to the line, so positive always means clear.
    return side == 0 || side == 3 ? line.distanceTo(b) : b.distanceTo(line);
  }

  /** Moves the subtree so that its right side keeps gap to the left of the line. */
  void placeLeftOf(DoubleRect line, double gap) {
    double d = distanceTo(1, line);
    // Double.MAX_VALUE means no distance was found, and the subtree stays where it is.
    if (d != Double.MAX_VALUE) {
      // With a free space of 10 and a gap of 4, the subtree moves 6 to the right and leaves 4
      // free.
      translateX(d - gap);
    }
  }

  void placeRightOf(DoubleRect line, double gap) {
    double d = distanceTo(3, line);
    if (d != Double.MAX_VALUE) {
      // With a free space of 10 and a gap of 4, the subtree moves 6 to the left.
      translateX(gap - d);
    }
  }

  /** Moves the subtree so that its top keeps gap below the line. */
  void placeBelow(DoubleRect line, double gap) {
    double d = distanceTo(0, line);
    if (d != Double.MAX_VALUE) {
      // With a free space of 2 and a gap of 5, the subtree moves 3 down.
      translateY(gap - d);
    }
  }

  /** Adds the bottom of the subtree to the line. */
  void mergeInto(DoubleRect line) {
    // The line keeps the larger value wherever the bottom is lower.
    line.mergeMax(placement.getBorder(2));
  }

  void add(NodeLayout child) {
    placement.add(child.placement);
  }

  void addChild(NodeLayout child) {
    // This is the same as add.
    add(child);
  }

  void commit() {
    // commit and update both only mark the border lines as stale.
    placement.update();
  }

  void update() {
    placement.update();
  }

  void beginPath() {
    placement.beginPath();
  }

  List currentPath() {
    return placement.currentPath();
  }

  void addPoint(double x, double y) {
    placement.addPoint(x, y);
  }

  void endPath() {
    placement.endPath();
  }
}
