package app.algo;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Edge selection by weight.
 */
public class Selection {
  /**
   * A maximum-weight spanning forest of the graph (edge directions ignored): the edges are taken by
   * falling weight, each one unless it closes a cycle. Ties keep the edge order.
   */
  public static EdgeList select(Graph graph, final BoolDataProvider weights) {
    Edge[] edges = graph.getEdgeArray();
    Arrays.sort(edges, new Comparator() {
      public int compare(Object a, Object b) {
        // b is compared to a to sort by falling weight. Arrays.sort on objects is stable, so equal
        // weights keep edge order.
        return Double.compare(weights.getDouble(b), weights.getDouble(a));
      }
    });
    Map parent = new HashMap();
    EdgeList result = new EdgeList();
    for (int i = 0; i < edges.length; i++) {
      Node a = find(parent, edges[i].source());
      Node b = find(parent, edges[i].target());
      if (a != b) {
        // Links the two roots. An edge whose ends share a root would close a cycle and is skipped.
        parent.put(a, b);
        result.add(edges[i]);
      }
    }
    return result;
  }

  /**
   * Follows parent links to the root of n's set. A node never linked is its own root.
   */
  static Node find(Map parent, Node n) {
    Node p;
    while ((p = (Node) parent.get(n)) != null) {
      n = p;
    }
    return n;
  }
}
