package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Node;

/**
 * The position of each node within the order of its group.
 */
class GroupOrder {
  private final BoolDataProvider positions;

  GroupOrder(BoolDataProvider positions) {
    this.positions = positions;
  }

  /**
   * Reads the int stored for the node; the graph argument is not used.
   */
  static int positionOf(GroupOrder owner, app.layout.Graph graph, Node node) {
    return owner.positions.getInt(node);
  }
}
