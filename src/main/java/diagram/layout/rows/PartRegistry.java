package diagram.layout.rows;

import app.geom.Point;
import app.geom.RouteLine;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PointSequence;

/**
 * The layout that part groups move: node positions (top left), full edge paths and edge labels
 * of a layout graph.
 */
class PartRegistry {
  private final Graph graph;

  PartRegistry(Graph graph) {
    this.graph = graph;
  }

  /**
   * Returns the registry itself; no copy is made.
   */
  static PartRegistry layoutOf(PartRegistry registry) {
    return registry;
  }

  /** The absolute path: source point, bends, target point. */
  RouteLine getPath(Edge e) {
    return graph.getRoute(e);
  }

  RouteLine getRoute(Edge e) {
    // Gives the same route as getPath.
    return graph.getRoute(e);
  }

  /** Takes a full absolute path of points. */
  void setPath(Edge e, EntryList points) {
    // The points must be absolute and include both end points, matching what getPath returns.
    graph.setPath(e, points);
  }

  Point getPosition(Node n) {
    return graph.getLocation(n);
  }

  void setPosition(Node n, Point p) {
    // p is the top left corner, not the centre.
    graph.setLocation(n, p);
  }

  NodeBox getLayout(Object node) {
    // node must be a Node, else ClassCastException.
    return graph.getNodeBox((Node) node);
  }

  PointSequence getEdgeLayout(Edge e) {
    return graph.getEdgeLayout(e);
  }

  EdgeLabelLayout[] getLabels(Object edge) {
    return graph.getEdgeLabels(edge);
  }
}
