package diagram.layout.rows;

import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.NodeMapFactory;

/**
 * Places partial (label) nodes of a graph into rows. Holds the data provider keys its helpers read
 * and the state of a run: which nodes are done.
 */
class NodeEdge {

  /** Edge DP: true for edges that lead to a partial node. */
  static final Object partialKey = "NodeEdge.partialKey";

  /** Node DP: true for nodes that are laid out like edges (partial nodes); RowLayout needs it. */
  static final Object NODE_AS_EDGE_KEY = "NodeEdge.NODE_AS_EDGE_KEY";

  /** Edge DP: false for edges that take no part in routing. */
  static final Object BEND_EDGES_KEY = "NodeEdge.BEND_EDGES_KEY";

  /**
   * One context per NodeEdge, so the done flags last as long as their owner.
   */
  private final Context context = new Context();

  static Context context(NodeEdge owner) {
    return owner.context;
  }

  /** The state of a run. */
  static final class Context {
    private final NodeMap done = NodeMapFactory.createNodeMap();

    /** The distinct nodes at the other end of the node's edges, in edge order. */
    NodeList neighborsOf(Node node) {
      NodeList result = new NodeList();
      // A fresh map per call, so a node reached by several edges is listed once, in the order it
      // is first met.
      NodeMap seen = NodeMapFactory.createNodeMap();
      for (Cursor c = node.neighbors(); c.ok(); c.next()) {
        if (!seen.getBool(c.node())) {
          seen.setBool(c.node(), true);
          result.add(c.node());
        }
      }
      return result;
    }

    boolean isDone(Node node) {
      return done.getBool(node);
    }

    void setDone(Node node, boolean value) {
      // Flags are kept per node until reset with false.
      done.setBool(node, value);
    }
  }
}
