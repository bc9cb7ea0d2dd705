package layout.router.polyline;

import app.graph.Node;

/**
 * Owner of the obstacle of a node box grown by the margin and the node's labels.
 */
class NodeMarker {
  private final Node node;
  private final Object data;

  NodeMarker(Node node, Object data) {
    this.node = node;
    this.data = data;
  }

  /**
   * A null marker throws a NullPointerException.
   */
  static Node getNode(NodeMarker m) {
    return m.node;
  }
}
