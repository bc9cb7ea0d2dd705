package app.layout.tree;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

/**
 * Routes the self-loops of a node around the top right corner of its box, one inside the other.
 */
class SelfLoopRouter {
  private final Node node;
  private final Graph graph;

  SelfLoopRouter(Node node, Graph graph) {
    this.node = node;
    this.graph = graph;
  }

  /**
   * The k-th loop keeps offset + k * edgeSpacing from the box; the other distances and the
   * routing style are not needed for these rectangular loops.
   */
  void route(NodePlacement placement, byte side, double edgeSpacing, double offset,
      double spacing, double layerSpacing, RoutingOptions routing) {
    // The box is read once, so all loops of this node are measured from the same box.
    PointPath box = placement.getNodeBox();
    int k = 0;
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      // Only out-edges that come back to the node count as loops, so k counts loops only and each
      // gets its own distance.
      if (e.target() == node) {
        double d = offset + k * edgeSpacing;
        // Example: box x 0..40, y 0..20, offset 5, edgeSpacing 4, second loop (k = 1): d = 9,
        // points (49,10), (49,-9), (20,-9).
        placement.addPoint(box.getMaxX() + d, (box.getMinY() + box.getMaxY()) / 2);
        placement.addPoint(box.getMaxX() + d, box.getMinY() - d);
        placement.addPoint((box.getMinX() + box.getMaxX()) / 2, box.getMinY() - d);
        placement.endPath(graph.getEdgePath(e));
        k++;
      }
    }
  }
}
