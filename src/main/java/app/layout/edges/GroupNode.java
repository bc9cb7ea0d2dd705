package app.layout.edges;

/**
 * A group node of a swimlane hierarchy with its position.
 */
class GroupNode {
  /**
   * Not final, so the position can be changed after construction.
   */
  int index;

  GroupNode(int index) {
    this.index = index;
  }
}
