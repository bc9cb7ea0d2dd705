package diagram.graph;

import app.graph.Node;

/**
 * Tracks the work left on the nodes of a placement run: each node holds a count of open work
 * items ({@link Node#remaining()}), and touching a node marks one of them done.
 */
public class Graph {

  /** One work item of the node is done; the count does not drop below 0. Null is ignored. */
  public void touch(Node node) {
    // A node at 0 stays at 0, e.g. touching a node twice at 1 leaves 0.
    if (node != null && node.remaining() > 0) {
      node.setRemaining(node.remaining() - 1);
    }
  }
}
