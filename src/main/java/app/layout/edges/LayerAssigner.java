package app.layout.edges;

import app.graph.Node;

/**
 * Assigns layer blocks to lanes; gives its blocks the node sizes.
 */
class LayerAssigner {
  private final app.layout.Graph graph;

  LayerAssigner(app.layout.Graph graph) {
    this.graph = graph;
  }

  /**
   * Reads the node's current box from the graph, not a cached size.
   */
  static double getNodeWidth(LayerAssigner owner, Node node) {
    return owner.graph.getNodeBox(node).getWidth();
  }

  static double getNodeHeight(LayerAssigner owner, Node node) {
    return owner.graph.getNodeBox(node).getHeight();
  }
}
