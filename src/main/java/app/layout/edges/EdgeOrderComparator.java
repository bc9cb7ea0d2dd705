package app.layout.edges;

import app.geom.Point;
import app.graph.Edge;
import app.layout.ByteFlag;
import app.layout.Graph;
import app.util.Sorting;

import java.util.Comparator;

final class EdgeOrderComparator implements Comparator {
  private final Graph graph;
  private final Lane lanes;
  private final ConstraintProvider layoutInfo;

  public EdgeOrderComparator(Graph graph, Lane i,
                             ConstraintProvider layoutInfo) {
    this.graph = graph;
    this.layoutInfo = layoutInfo;
    this.lanes = i;
  }

  /**
   * Computes the sort key of an edge: the position of its target node plus a
   * small offset derived from the edge's port side and its end point.
   * Side 4 adds 0.3 and the point's y coordinate, side 8 subtracts them,
   * all other sides add the point's x coordinate. Coordinates are divided by 10000.0.
   */
  final float computeOffset(Edge e) {
    float offset;
    ByteFlag b = layoutInfo.getEdgeData(e).getAlternateLane();
    Point ep = graph.getEndPoint(e);

    // Without a side constraint, or with any side allowed, only the x term is added, e.g. x=500
    // adds 0.05.
    if (b == null || b.isAnySide()) {
      offset = (float) (ep.x / 10000.0);
      return layoutInfo.getNodeData(e.target()).getPosition() + offset;
    }

    // Sides 4 and 8 shift the key by 0.3 plus y/10000 in opposite directions, so these edges sort
    // on opposite sides of same-position edges; e.g. y=2000 gives +0.5 or -0.5.
    switch (b.getSide()) {
      case 4:
        offset = 0.3f + (float) (ep.y / 10000.0);
        break;
      case 8:
        offset = -0.3f - (float) (ep.y / 10000.0);
        break;
      default:
        offset = (float) (ep.x / 10000.0);
        break;
    }

    return layoutInfo.getNodeData(e.target()).getPosition() + offset;
  }

  public int compare(Object obj1, Object obj2) {
    Edge e1 = (Edge) obj1;
    Edge e2 = (Edge) obj2;
    byte lane1 = layoutInfo.getNodeData(e1.source()).getType();
    // Only source types 12 and 13 get the same-type rule, and only e1's source type is checked,
    // assuming both edges share that source type.
    if (lane1 == 12 || lane1 == 13) {
      // edges whose target has the same type as the source come first or last
      boolean isFirstType = (lane1 == 12);
      LabelBox target1 = layoutInfo.getNodeData(e1.target());
      LabelBox target2 = layoutInfo.getNodeData(e2.target());
      // For type 12, same-type targets sort after others; for type 13 they sort before.
      if (lane1 == target1.getType() && lane1 != target2.getType()) {
        return isFirstType ? 1 : -1;
      }
      if (lane1 != target1.getType() && lane1 == target2.getType()) {
        return isFirstType ? -1 : 1;
      }
    }
    // Float keys compare by position plus offset, so offsets beyond 1.0 can overtake a
    // neighbouring position.
    return Sorting.compare(computeOffset(e1), computeOffset(e2));
  }
}
