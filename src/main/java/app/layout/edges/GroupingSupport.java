package app.layout.edges;

import app.graph.Node;
import app.layout.grouping.LayoutSnapshot;

/**
 * The grouping of a layout graph, read from its grouping providers.
 */
public class GroupingSupport {
  private final LayoutSnapshot snapshot;

  public GroupingSupport(app.layout.Graph graph) {
    // A snapshot is only built when the graph has groups; null marks a graph without them.
    snapshot = LayoutSnapshot.hasGroups(graph) ? new LayoutSnapshot(graph) : null;
  }

  /** True if the node is a group node. */
  public boolean isGroupNode(Node node) {
    return snapshot != null && snapshot.isGroupNode(node);
  }

  /** True if the graph has group nodes. */
  public boolean isActive() {
    return snapshot != null;
  }

  /**
   * Counts nested begin calls; isEnabled needs at least one open session.
   */
  private int sessions;

  /** Opens a grouping session. */
  public void begin() {
    sessions++;
  }

  /** Closes a grouping session. */
  public void end() {
    // An end without a matching begin leaves the count at zero.
    if (sessions > 0) sessions--;
  }

  /** True inside a session on a graph with groups. */
  public boolean isEnabled() {
    return sessions > 0 && snapshot != null;
  }
}
