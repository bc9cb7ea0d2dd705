package app.layout.edges;

import app.graph.Node;
import java.util.Map;

/**
 * The search tree of a layout step: a {@link NodeInfo} per node.
 */
class LayoutContext {
  private final Map infos;

  LayoutContext(Map infos) {
    this.infos = infos;
  }

  /**
   * The same context comes back, not a copy, so both names share one map of infos.
   */
  static LayoutContext of(LayoutContext context) {
    return context;
  }

  NodeInfo lookup(Node node) {
    return (NodeInfo) infos.get(node);
  }
}
