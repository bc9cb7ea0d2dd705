package layout.router.polyline;

import app.graph.Edge;
import app.layout.PlacementSide;

/**
 * The change from one segment of a path to the next: no bend when the direction stays, one bend
 * for a turn and two for a reversal. The bend count before the transition is kept as well.
 */
public class SegmentTransition {
  private final Edge edge;
  private final RouteData data;
  private final SegmentCost from;
  private final SegmentCost to;
  private final int bendCount;
  private final int previousBends;

  public SegmentTransition(Edge edge, RouteData data, SegmentCost from, SegmentCost to,
      PlacementSide fromSide, PlacementSide toSide, int previousBends) {
    this.edge = edge;
    this.data = data;
    this.from = from;
    this.to = to;
    this.previousBends = previousBends;
    // Same side keeps the direction and needs no bend; the mirrored side is a reversal with two
    // bends; any other pair of sides is a single turn.
    this.bendCount = fromSide == toSide ? 0 : fromSide == toSide.mirror() ? 2 : 1;
  }

  public int getBendCount() {
    return bendCount;
  }
}
