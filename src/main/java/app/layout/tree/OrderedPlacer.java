package app.layout.tree;

import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an order number per node, for placers that lay children out in a given order.
 */
class OrderedPlacer {
  /** The order of one node. */
  static class NodeInfo {
    private final int order;

    NodeInfo(int order) {
      this.order = order;
    }

    int getOrder() {
      return order;
    }
  }

  private final Map infos = new HashMap();

  void setOrder(Node node, int order) {
    // Setting an order again replaces the earlier one.
    infos.put(node, new NodeInfo(order));
  }

  /** The node's order info; order 0 when none was set. */
  NodeInfo getNodeInfo(Node node) {
    NodeInfo info = (NodeInfo) infos.get(node);
    // The fallback is not stored, so a node without an order stays unset.
    return info != null ? info : new NodeInfo(0);
  }
}
