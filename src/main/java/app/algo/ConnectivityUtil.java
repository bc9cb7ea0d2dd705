package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;

import java.util.HashSet;
import java.util.Set;

/**
 * Connectivity of a graph, edge directions ignored.
 */
public class ConnectivityUtil {
  /** True if the graph has at most one connected component. */
  public static boolean isConnected(Graph graph) {
    // An empty graph counts as connected. Otherwise one search from the first node must reach
    // every node.
    return graph.isEmpty() || Traversal.reachableUndirected(graph, graph.firstNode()).size()
        == graph.nodeCount();
  }

  /** Writes the component index 0..n-1 of every node into compId and returns n. */
  public static int connectedComponents(Graph graph, NodeMap compId) {
    Set seen = new HashSet();
    int count = 0;
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Nodes of an earlier component are skipped, so each component is searched once. Ids follow
      // the graph order of each component's first node.
      if (seen.contains(c.node())) {
        continue;
      }
      NodeList comp = Traversal.reachableUndirected(graph, c.node());
      for (Cursor cc = comp.nodes(); cc.ok(); cc.next()) {
        seen.add(cc.node());
        compId.setInt(cc.node(), count);
      }
      count++;
    }
    return count;
  }

  /**
   * Connects the components: an edge runs from the first node of the first component to the first
   * node of each other one. Returns the added edges.
   */
  public static EdgeList makeConnected(Graph graph) {
    EdgeList added = new EdgeList();
    NodeList[] comps = GraphConnectivity.connectedComponents(graph);
    // With zero or one component no edge is added. n components give a star of n - 1 edges around
    // the first one.
    for (int i = 1; i < comps.length; i++) {
      Edge e = graph.createEdge(comps[0].firstNode(), comps[i].firstNode());
      added.add(e);
    }
    return added;
  }
}
