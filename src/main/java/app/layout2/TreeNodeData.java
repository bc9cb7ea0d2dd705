package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;

/**
 * Layers and orders the nodes of a family tree: the layer of a node is its depth, the order within a
 * layer the visiting order. Per edge it keeps the source level, the target position, the target
 * priority and the group (the layer index given to prepare).
 */
class TreeNodeData {
  int[] positions;
  int[] levels;
  int[] nodeOrder;
  int[] sortKeys;
  int[] groups;
  NodeList[] layerLists;

  private FamilyTreeData familyTree;
  private Graph graph;
  private BoolDataProvider priorities;
  private int group;
  private boolean directed = true;
  private NodeMap nodeLayers;

  static NodeMap getNodeLayers(TreeNodeData data) {
    return data.nodeLayers;
  }

  void setFamilyTree(FamilyTreeData familyTree) {
    this.familyTree = familyTree;
  }

  void prepare(Graph graph, BoolDataProvider priorities, int group) {
    this.graph = graph;
    this.priorities = priorities;
    this.group = group;
  }

  void setDirected(boolean directed) {
    this.directed = directed;
  }

  /**
   * prepare must run first, because graph and priorities are read here.
   */
  void compute() {
    nodeLayers = graph.createNodeMap();
    final int[] depthOf = new int[graph.nodeCount()];
    // A one-element array lets the anonymous visitor update the maximum.
    final int[] max = new int[1];
    new app.algo.GraphTraversal() {
      protected void visit(app.graph.Node n, int depth) {
        depthOf[n.index()] = depth;
        max[0] = Math.max(max[0], depth);
      }
    }.traverse(graph);
    // A node the traversal never visits keeps depth 0.
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      nodeLayers.setInt(c.node(), depthOf[c.node().index()]);
    }
    // One list per depth 0..max; since max starts at 0, even an empty graph gets one list.
    layerLists = new NodeList[max[0] + 1];
    for (int i = 0; i < layerLists.length; i++) {
      layerLists[i] = new NodeList();
    }
    new TreeNodeVisitor(this).traverse(graph);
    nodeOrder = new int[graph.nodeCount()];
    for (int i = 0; i < layerLists.length; i++) {
      // The count restarts in every layer, so nodeOrder is a node's index within its own layer's
      // list.
      int pos = 0;
      for (Cursor c = layerLists[i].nodes(); c.ok(); c.next()) {
        nodeOrder[c.node().index()] = pos++;
      }
    }
    // The edge arrays are indexed by edge index, so every index must be below edgeCount.
    int m = graph.edgeCount();
    positions = new int[m];
    levels = new int[m];
    sortKeys = new int[m];
    groups = new int[m];
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      int i = e.index();
      levels[i] = depthOf[e.source().index()];
      positions[i] = nodeOrder[e.target().index()];
      // Without priorities every key is 0.
      sortKeys[i] = priorities != null ? priorities.getInt(e.target()) : 0;
      // Undirected runs put every edge in group 0, whatever group prepare was given.
      groups[i] = directed ? group : 0;
    }
  }
}
