/*
 * Compares nodes by the centre coordinate of their boxes in the given graph, read anew on each
 * comparison, to sort nodes along one axis.
 */
package app.layout.orthogonal;

import java.util.Comparator;

import app.graph.Node;
import app.layout.Graph;

/** Orders nodes by the x (or y) of their centres. */
class EdgeComparator implements Comparator {
  private final Graph graph;
  /**
   * True compares centre x, false centre y.
   */
  private final boolean byX;

  EdgeComparator(Graph graph, boolean byX) {
    this.graph = graph;
    this.byX = byX;
  }

  public int compare(Object a, Object b) {
    return Double.compare(center((Node) a), center((Node) b));
  }

  private double center(Node n) {
    return byX ? graph.getNodeBox(n).getCenterX() : graph.getNodeBox(n).getCenterY();
  }
}
