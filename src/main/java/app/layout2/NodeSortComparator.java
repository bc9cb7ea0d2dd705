package app.layout2;

import app.graph.Node;
import app.layout.Graph;

import java.util.Comparator;

/**
 * Orders nodes by the left end of their padded extent in a NodeSizeTreeLayout.
 */
class NodeSortComparator implements Comparator {
  private final NodeSizeTreeLayout layout;
  private final Graph graph;

  NodeSortComparator(NodeSizeTreeLayout layout, Graph graph) {
    this.layout = layout;
    this.graph = graph;
  }

  /**
   * Arguments that are not Nodes throw ClassCastException. Double.compare gives NaN offsets a
   * consistent place, after all others.
   */
  public int compare(Object a, Object b) {
    return Double.compare(layout.computeLeftOffset(graph, (Node) a), layout.computeLeftOffset(graph, (Node) b));
  }
}
