package app.layout.edges;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EntryList;
import app.layout.NodeBox;

/**
 * A row of ports on a part of one side of a node box: the part from fraction lo to hi along the
 * side (clockwise). Each call of {@link #position} hands out the next of the evenly spread ports.
 */
class PortRow implements PortAccessor {
  private final NodeBox box;
  private final int side;
  private final double lo;
  private final double hi;
  private final EntryList items = new EntryList();
  /**
   * taken counts calls of position and is never reset, not even when items are added or removed.
   */
  private int taken;

  PortRow(NodeBox box, int side, double lo, double hi) {
    this.box = box;
    this.side = side;
    this.lo = lo;
    this.hi = hi;
  }

  void addItem(Edge edge) {
    items.add(edge);
  }

  void removeItem(Edge edge) {
    items.remove(edge);
  }

  EntryList items() {
    return items;
  }

  /** The fraction along the side of the next port. */
  double position() {
    taken++;
    // With n items the i-th call gives lo + (hi - lo) * i / (n + 1), e.g. lo 1/3, hi 2/3, n 2:
    // 4/9, then 5/9. The (n + 1)-th call reaches hi and later calls pass it.
    return lo + (hi - lo) * taken / (items.size() + 1);
  }

  /** The point at fraction pos along the side, moved outwards by offset. */
  Point pointAt(double pos, double offset) {
    double x = box.getX();
    double y = box.getY();
    double w = box.getWidth();
    double h = box.getHeight();
    // Bottom and left measure pos from the right or bottom end, so fractions run clockwise around
    // the box; a positive offset moves the point outside.
    switch (side) {
      case 0: return new Point(x + w * pos, y - offset);
      case 1: return new Point(x + w + offset, y + h * pos);
      case 2: return new Point(x + w * (1 - pos), y + h + offset);
      default: return new Point(x - offset, y + h * (1 - pos));
    }
  }
}
