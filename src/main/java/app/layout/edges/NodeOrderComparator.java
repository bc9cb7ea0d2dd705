package app.layout.edges;

import app.geom.Point;
import app.graph.Edge;
import app.layout.Graph;
import app.layout.NodeBox;
import java.util.Comparator;

/**
 * Orders the loops of a node clockwise by the side their source end lies on (0 top, 1 right,
 * 2 bottom, 3 left), then by the side of their target end, then by edge index.
 */
class NodeOrderComparator implements Comparator {
  private final Graph graph;

  /** The owner is the renderer whose loops are ordered; the constraints are not needed here. */
  NodeOrderComparator(Object owner, Graph graph, ConstraintProvider cp) {
    this.graph = graph;
  }

  /**
   * Distances go to the four side lines of the source node's box; ties go to the lower index, so a
   * corner point counts as top or right.
   */
  private int side(Edge e, Point p) {
    NodeBox box = graph.getNodeBox(e.source());
    double[] dist = {
        Math.abs(p.y - box.getY()), Math.abs(p.x - box.getX() - box.getWidth()),
        Math.abs(p.y - box.getY() - box.getHeight()), Math.abs(p.x - box.getX())};
    int best = 0;
    for (int i = 1; i < 4; i++) {
      if (dist[i] < dist[best]) best = i;
    }
    return best;
  }

  private int key(Edge e) {
    // Source side times 4 plus target side gives 0..15, so the source side decides first, e.g.
    // right to bottom is 1 * 4 + 2 = 6.
    return side(e, graph.getSourcePoint(e)) * 4 + side(e, graph.getTargetPoint(e));
  }

  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    // Keys lie in 0..15, so their difference cannot overflow; edge index breaks ties.
    int c = key(e1) - key(e2);
    return c != 0 ? c : e1.index() - e2.index();
  }
}
