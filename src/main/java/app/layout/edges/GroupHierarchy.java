package app.layout.edges;

import app.graph.Node;
import app.layout.grouping.LayoutSnapshot;

/**
 * The parent relation of a group hierarchy.
 */
class GroupHierarchy {
  /**
   * The snapshot is only read here, never changed.
   */
  private final LayoutSnapshot grouping;

  GroupHierarchy(LayoutSnapshot grouping) {
    this.grouping = grouping;
  }

  /** The group that contains node, or null at the top level. */
  Node getParent(Node node) {
    // Answers straight from the snapshot given at construction; nothing is cached here.
    return grouping.getParent(node);
  }
}
