package app.layout.orthogonal;

/** A vertical side of an obstacle at x position y, spanning top to bottom. */
class NodeEdge {
  final boolean leftward;
  final double y;
  final double top;
  final double bottom;
  final NodeObjectBase owner;

  /**
   * Values are stored as given; top and bottom are not put in order.
   */
  NodeEdge(boolean leftward, double y, double top, double bottom, NodeObjectBase owner) {
    this.leftward = leftward;
    this.y = y;
    this.top = top;
    this.bottom = bottom;
    this.owner = owner;
  }
}
