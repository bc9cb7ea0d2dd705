package app.layout.edges;

import app.geom.DoubleRect;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes the loops of one node orthogonally around it: each loop leaves its source port at a
 * right angle, runs around the box at its own distance (loops further down the list run further
 * out) and enters its target port at a right angle.
 */
class RouteAssembler {
  /** Edge data provider keys read while routing (registered by the caller). */
  static final Object WIDTH = "RouteAssembler.WIDTH";
  static final Object POSITION = "RouteAssembler.POSITION";
  static final Object SIZE = "RouteAssembler.SIZE";
  static final Object DEPTH = "RouteAssembler.DEPTH";
  static final Object CENTER = "RouteAssembler.CENTER";
  static final Object RANK = "RouteAssembler.RANK";

  private final double lineWidth;
  private final double tickSpacing;
  private ConstraintProvider constraints;
  private byte direction;
  private int depth;

  RouteAssembler(double lineWidth, double tickSpacing) {
    this.lineWidth = lineWidth;
    this.tickSpacing = tickSpacing;
  }

  void setConstraints(ConstraintProvider constraints) {
    this.constraints = constraints;
  }

  void setDirection(byte direction) {
    this.direction = direction;
  }

  /** The nesting level of the first loop. */
  void setDepth(int depth) {
    this.depth = depth;
  }

  /**
   * Gives every loop of the list a route around the node, from its source port to its target
   * port; the first and last leg lengths come from the WIDTH and SIZE providers, the distance
   * between nested loops from RANK (the tick spacing and line width when missing).
   */
  void route(Graph graph, Node node, ListCell loops, BoolDataProvider head, BoolDataProvider tail,
             DoubleRect[] sides, LayerUtil util, GridSnapper snapper) {
    // All loops are measured against this one box, so every loop in the list must belong to node.
    NodeBox box = graph.getNodeBox(node);
    BoolDataProvider first = graph.getDataProvider(WIDTH);
    BoolDataProvider last = graph.getDataProvider(SIZE);
    BoolDataProvider gap = graph.getDataProvider(RANK);
    // Levels rise from depth along the list, so later loops run further out; level is local, so
    // depth stays for the next call.
    int level = depth;
    for (ListCell c = loops; c != null; c = c.next(), level++) {
      Edge e = (Edge) c.getInfo();
      Point s = graph.getSourcePoint(e);
      Point t = graph.getTargetPoint(e);
      int ss = sideOf(box, s);
      int ts = sideOf(box, t);
      // The gap between nested loops is never below the line width, so neighbouring loops stay at
      // least one line apart.
      double step = Math.max(lineWidth, gap == null ? tickSpacing : gap.getDouble(e));
      // Example: tick spacing 10, line width 2, no providers, level 3: step 10, so ds = dt = 10 +
      // 3 * 10 = 40.
      double ds = (first == null ? tickSpacing : first.getDouble(e)) + level * step;
      double dt = (last == null ? tickSpacing : last.getDouble(e)) + level * step;
      // Both legs use the larger distance, so the loop runs on one outer rectangle; a longer SIZE
      // leg also lengthens the first leg.
      double d = Math.max(ds, dt);
      Point ps = out(box, ss, s, d);
      Point pt = out(box, ts, t, d);
      List bends = new ArrayList();
      bends.add(ps);
      // Clockwise quarter turns from source side to target side; the + 4 keeps it non-negative,
      // e.g. source 3 to target 0 gives 1.
      int turn = (ts - ss + 4) & 3;
      // Adjacent sides need one corner, where the two outer lines meet.
      if (turn == 1 || turn == 3) {
        bends.add(corner(ps, pt, ss));
      } else if (turn == 2) {
        int via = (ss + 1) & 3;
        // Only q's outer line counts; both corner calls drop its centre coordinate.
        Point q = out(box, via, new Point(box.getCenterX(), box.getCenterY()), d);
        bends.add(corner(ps, q, ss));
        bends.add(corner(q, pt, via));
      }
      // For turn 0, both ends on one side, ps and pt lie on one outer line and need no corner.
      bends.add(pt);
      // The bends run from just outside the source port to just outside the target port; the port
      // points themselves are not in the list.
      graph.setPoints(e, bends);
    }
  }

  /** The side (0 top, 1 right, 2 bottom, 3 left) whose line is nearest to p. */
  private static int sideOf(NodeBox box, Point p) {
    // Ties go to the lower side index, e.g. a point on the top-left corner counts as top.
    double[] dist = {
        Math.abs(p.y - box.getY()), Math.abs(p.x - box.getX() - box.getWidth()),
        Math.abs(p.y - box.getY() - box.getHeight()), Math.abs(p.x - box.getX())};
    int best = 0;
    for (int i = 1; i < 4; i++) {
      if (dist[i] < dist[best]) best = i;
    }
    return best;
  }

  /** p moved at a right angle onto the line at distance d outside the given side. */
  private static Point out(NodeBox box, int side, Point p, double d) {
    // Only the coordinate across the side moves; p keeps the one along it.
    switch (side) {
      case 0: return new Point(p.x, box.getY() - d);
      case 1: return new Point(box.getX() + box.getWidth() + d, p.y);
      case 2: return new Point(p.x, box.getY() + box.getHeight() + d);
      default: return new Point(box.getX() - d, p.y);
    }
  }

  /** The corner where the outer line of side (through p) meets the one through q. */
  private static Point corner(Point p, Point q, int side) {
    // Even sides (top, bottom) have horizontal outer lines, so the corner takes q's x and p's y;
    // odd sides take p's x and q's y.
    return (side & 1) == 0 ? new Point(q.x, p.y) : new Point(p.x, q.y);
  }
}
