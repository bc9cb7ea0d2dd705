package app.layout.edges;

import app.layout.grouping.LayoutSnapshot;

/**
 * Orders grouped nodes before all other nodes.
 * <p>
 *  Grouped nodes are considered equal to each other; all other nodes are
 *  ordered by their position given by the {@link GroupOrder}.
 * </p>
 */
class GroupingComparator implements java.util.Comparator {
  private final LayoutSnapshot grouping;
  private final app.layout.Graph graph;
  private final GroupOrder owner;
  
  GroupingComparator(GroupOrder owner, LayoutSnapshot grouping, app.layout.Graph g) {
    this.owner = owner;
    this.grouping = grouping;
    this.graph = g;
  }
  
  /**
   * Group nodes sort before all others. Two group nodes compare equal, so they keep their order
   * only under a stable sort. Other pairs are ordered by positionOf.
   */
  public int compare(final Object o1, final Object o2) {
    final app.graph.Node node1 = (app.graph.Node)o1;
    final app.graph.Node node2 = (app.graph.Node)o2;
    final boolean f1 = grouping.isGroupNode(node1);
    final boolean f2 = grouping.isGroupNode(node2);

    if (f1 && !f2) return -1;
    if (f2 && !f1) return 1;
    if (!f1) {
      //preserve regular ordering
      final int p1 = GroupOrder.positionOf(owner, graph, node1);
      final int p2 = GroupOrder.positionOf(owner, graph, node2);
      return app.util.Sorting.compare(p1, p2);
    } else {
      //grouped nodes keep their order
      return 0;
    }
  }
}
