/*
 * Orders edges by their targets' centre y, larger first. The difference is scaled by 100 and
 * truncated, so centres 10.0 and 10.004 give 0.4, then 0, a tie.
 */
package app.layout.tree;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.util.Ordered;

import java.util.Comparator;

class PositionComparator2 implements Comparator, Ordered {
  public int compare(final Object obj, final Object obj1) {
    Edge e1 = (Edge)obj;
    final Node n1 = e1.getTarget();

    Edge e2 = (Edge)obj1;
    final Node n2 = e2.getTarget();

    final Graph graph = (Graph) n1.getGraph();
    return (int) (100.0 * (graph.getCenterY(n2) - graph.getCenterY(n1)));
  }
}
