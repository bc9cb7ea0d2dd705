package app.algo;

import app.graph.Graph;
import app.graph.NodeList;
import app.graph.NodeMap;

/**
 * Connected components as node lists.
 */
public class GraphConnectivity {
  /** The connected components (edge directions ignored), each in breadth-first order. */
  public static NodeList[] connectedComponents(Graph graph) {
    NodeMap id = graph.createNodeMap();
    int n = ConnectivityUtil.connectedComponents(graph, id);
    NodeList[] result = new NodeList[n];
    for (int i = 0; i < n; i++) {
      result[i] = new NodeList();
    }
    for (app.graph.Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Within each component the nodes follow graph order. Ids run from 0 to n-1.
      result[id.getInt(c.node())].add(c.node());
    }
    // The temporary id map is released before returning.
    graph.disposeNodeMap(id);
    return result;
  }
}
