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
 * Spanning trees (forests) of a graph, edge directions ignored.
 */
public class SpanningTree {
  /** A spanning forest: the edges taken in edge order, each one unless it closes a cycle. */
  public static EdgeList compute(Graph graph) {
    // Left unsorted, so the edges are taken in graph edge order.
    return kruskal(graph.getEdgeArray());
  }

  /** A minimum spanning forest under the edge costs (getDouble); ties keep the edge order. */
  public static EdgeList compute(Graph graph, final BoolDataProvider costs) {
    Edge[] edges = graph.getEdgeArray();
    Arrays.sort(edges, new Comparator() {
      public int compare(Object a, Object b) {
        // Arrays.sort on objects is stable, so equal costs keep edge order.
        return Double.compare(costs.getDouble(a), costs.getDouble(b));
      }
    });
    return kruskal(edges);
  }

  private static EdgeList kruskal(Edge[] edges) {
    Map parent = new HashMap();
    EdgeList result = new EdgeList();
    for (int i = 0; i < edges.length; i++) {
      Node a = Selection.find(parent, edges[i].source());
      Node b = Selection.find(parent, edges[i].target());
      // Different roots mean different trees, so joining them cannot close a cycle.
      if (a != b) {
        // Links roots without path compression, so each find costs up to the height of its tree.
        parent.put(a, b);
        result.add(edges[i]);
      }
    }
    return result;
  }
}
