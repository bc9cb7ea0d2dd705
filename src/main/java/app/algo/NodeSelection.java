package app.algo;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;
import app.layout.LayoutContext;

/**
 * Picks the reference node of a graph.
 */
public class NodeSelection {
  private NodeSelection() {
  }

  /**
   * Returns the first node marked by the graph's LayoutContext.SELECTED_NODES provider; without a
   * marked node, the first node without incoming edges; without one, the first node (null for an
   * empty graph).
   */
  public static Node referenceNode(Graph graph) {
    BoolDataProvider selected = graph.getDataProvider(LayoutContext.SELECTED_NODES);
    if (selected != null) {
      for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
        // The provider is asked node by node until one answers true.
        if (selected.getBool(nc.node())) {
          return nc.node();
        }
      }
    }
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        return nc.node();
      }
    }
    // Reached only when every node has an in-edge, as on a cycle, or when the graph is empty.
    return graph.firstNode();
  }
}
