package app.layout2;

import app.geom.Point;
import app.graph.EdgeList;
import app.layout.NodeBox;

/**
 * The self-loop ends of one kind on one side of a node: their ports along the side and the
 * distances at which their loops leave it, the first loop nearest to the node. (x, y) is the
 * corner where the side starts when it is walked clockwise.
 */
class PortBundle {
  /** The step between the distances of neighbouring loops. */
  static final double STEP = 10;

  public double x;
  public double y;
  public EdgeList edges = new EdgeList();

  private final int side;
  private double length;
  private double[] positions = new double[0];
  private int usedPositions;
  private int usedDistances;
  private int reserved;

  PortBundle(int side) {
    this.side = side;
  }

  /** Puts the side onto the box and gives the ports positions first..first+n-1 of total slots. */
  void initialize(NodeBox box, int first, int total) {
    // Side 0 starts top left, 1 top right, 2 bottom right, 3 bottom left, which is a clockwise
    // walk with y growing downwards.
    x = side == 1 || side == 2 ? box.x + box.width : box.x;
    y = side == 2 || side == 3 ? box.y + box.height : box.y;
    // North and south run along the width, east and west along the height.
    length = (side & 1) == 0 ? box.width : box.height;
    // Sized from the edges present now; edges added later fall back to the middle.
    positions = new double[edges.size()];
    for (int i = 0; i < positions.length; i++) {
      // Slots are spread evenly and the corners are never used: with first 1 and total 4, two
      // ports sit at 2/5 and 3/5 of length.
      positions[i] = length * (first + i + 1) / (total + 1);
    }
    usedPositions = 0;
    usedDistances = 0;
  }

  int getReserved() {
    return reserved;
  }

  /** The next distance from the side, one step further out than the last. */
  double nextDistance() {
    // Counting starts at 1, so the first loop leaves STEP away from the side, not on it.
    usedDistances++;
    reserved = Math.max(reserved, usedDistances);
    return STEP * usedDistances;
  }

  /** Counts a distance as taken by this bundle. */
  void useDistance(double d) {
    // A partial step counts as a whole one: d = 25 reserves 3 steps.
    reserved = Math.max(reserved, (int) Math.ceil(d / STEP));
  }

  /** The position along the side of the next port; the middle once all are taken. */
  double nextPosition() {
    return usedPositions < positions.length ? positions[usedPositions++] : length / 2;
  }

  /** The point at the position along the side, the distance outside of it. */
  Point pointAt(double position, double distance) {
    switch (side) {
      case 0:
        return new Point(x + position, y - distance);
      case 1:
        return new Point(x + distance, y + position);
      case 2:
        // Walked clockwise, the south side runs towards smaller x, so the position is subtracted.
        return new Point(x - position, y + distance);
      default:
        return new Point(x - distance, y - position);
    }
  }

  /** x of the i-th port moved the distance out. */
  double xAt(int i, double distance) {
    return pointAt(i < positions.length ? positions[i] : length / 2, distance).x;
  }

  double yAt(int i, double distance) {
    return pointAt(i < positions.length ? positions[i] : length / 2, distance).y;
  }
}
