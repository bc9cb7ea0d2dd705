package app.layout.tree;

import app.graph.Cursor;
import app.graph.Node;
import app.layout.Graph;

/**
 * Adjusts a laid-out tree: every node with children is centred horizontally over the span of its
 * children's centres, from the leaves up.
 */
public class TreeNodeAdjuster {
  public TreeNodeAdjuster() {
  }

  public void adjust(Graph graph) {
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Only subtrees below a node without in-edges are adjusted; nodes reached only through a
      // cycle are not.
      if (nc.node().inDegree() == 0) {
        adjustSubtree(graph, nc.node());
      }
    }
  }

  private void adjustSubtree(Graph graph, Node node) {
    if (node.outDegree() == 0) {
      return;
    }
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (Cursor c = node.childCursor(); c.ok(); c.next()) {
      // Children are adjusted first, so the parent is centred over their final positions.
      adjustSubtree(graph, c.node());
      double cx = graph.getCenterX(c.node());
      min = Math.min(min, cx);
      max = Math.max(max, cx);
    }
    // Example: children centred at 10 and 50 put the parent at 30; its y is kept.
    graph.setCenter(node, (min + max) / 2, graph.getCenterY(node));
  }
}
