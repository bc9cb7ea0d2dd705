package app.layout.edges;

import app.graph.NodeList;

/**
 * A group of nodes kept in a list.
 */
class NodeGroup {
  private NodeList nodes;

  NodeGroup(NodeList nodes) {
    this.nodes = nodes;
  }

  NodeList getNodes() {
    return nodes;
  }

  /**
   * Replaces the list held; the old list itself is left as it is.
   */
  void setNodes(NodeList nodes) {
    this.nodes = nodes;
  }
}
