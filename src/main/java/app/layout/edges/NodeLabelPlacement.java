package app.layout.edges;

import app.graph.Node;
import app.layout.Graph;

/**
 * The labels of a node placed beside it, within a given width.
 */
class NodeLabelPlacement {
  final Node node;
  final NodeDataMap data;
  final Graph graph;
  final double width;

  /**
   * The tag is not kept; width is the room for the labels beside the node.
   */
  NodeLabelPlacement(Node node, NodeDataMap data, Graph graph, double width, AccessTag tag) {
    this.node = node;
    this.data = data;
    this.graph = graph;
    this.width = width;
  }
}
