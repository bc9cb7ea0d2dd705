package app.layout2;

import app.graph.NodeMap;
import app.layout.Graph;

/**
 * The node kinds of a layered graph.
 */
final class GraphUtils {
  /** Kind of a dummy node of an edge chain. */
  static final Object DUMMY = "GraphUtils.DUMMY";

  /** Key of the node-kind map on the graph. */
  static final Object NODE_TYPE_KEY = "GraphUtils.NODE_TYPE_KEY";

  private GraphUtils() {
  }

  /** The graph's node-kind map, registered under NODE_TYPE_KEY on first use. */
  static NodeMap nodeTypeMap(Graph graph) {
    Object dp = graph.getDataProvider(NODE_TYPE_KEY);
    // A provider under the key that is not a NodeMap is replaced by a new map.
    if (dp instanceof NodeMap) {
      return (NodeMap) dp;
    }
    // The new map stays on the graph; nothing here removes or frees it.
    NodeMap map = graph.createNodeMap();
    graph.addDataProvider(NODE_TYPE_KEY, map);
    return map;
  }
}
