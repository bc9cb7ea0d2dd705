package app.algo;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * Copies the structure of a graph into another one.
 */
public class GraphCopier {
  private GraphCopier() {
  }

  /**
   * Adds one node per node and one edge per edge of from to to; returns the map from each node of
   * from to its copy.
   */
  public static NodeMap copy(Graph from, Graph to) {
    // The map is created on from, so it belongs to from and not to to.
    NodeMap copies = from.createNodeMap();
    for (Cursor c = from.nodes(); c.ok(); c.next()) {
      copies.set(c.node(), to.createNode());
    }
    // Nodes are copied first so every edge finds both of its copied ends. Parallel edges and
    // self-loops are copied as they are.
    for (EdgeCursor ec = from.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      to.createEdge((Node) copies.get(e.source()), (Node) copies.get(e.target()));
    }
    return copies;
  }
}
