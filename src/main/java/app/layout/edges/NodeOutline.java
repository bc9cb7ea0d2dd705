package app.layout.edges;

import app.geom.DoubleRect;
import app.layout.NodeBox;
import java.util.List;

/**
 * The outline of a node: its box, or the corner points of a shape of its own.
 */
public class NodeOutline {
  private final List points;

  /** An outline with the given corner points; null or empty for the node box. */
  public NodeOutline(List points) {
    // The list is kept as passed, not copied, so later changes to it show in size().
    this.points = points;
  }

  /** The number of corner points of an own shape; 0 for the box. */
  int size() {
    return points == null ? 0 : points.size();
  }

  /** The border line of side 0 (top), 1 (right), 2 (bottom) or 3 (left) of the box. */
  DoubleRect rect(int side, NodeBox box) {
    double x = box.getX();
    double y = box.getY();
    double w = box.getWidth();
    double h = box.getHeight();
    // Top and bottom pass the x range then the line's y, right and left the y range then the
    // line's x; both ranges run low to high, unlike the clockwise PortRow. The outline's points
    // are not used here.
    switch (side) {
      case 0: return new DoubleRect(x, x + w, y);
      case 1: return new DoubleRect(y, y + h, x + w);
      case 2: return new DoubleRect(x, x + w, y + h);
      // Any side other than 0..2, e.g. -1 or 4, gives the left line.
      default: return new DoubleRect(y, y + h, x);
    }
  }
}
