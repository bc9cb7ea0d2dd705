package app.layout.organic;

import app.geom.Point;
import app.graph.Node;
import app.layout.Graph;

import java.util.ArrayList;

/**
 * The organic nodes on a helper graph of their own (one helper node each), where the Planarizer
 * builds its triangulation, and the neighbour links between them.
 */
final class PlanarGraph {
  /**
   * Helper node indices line up with positions in nodes, since add creates both together.
   */
  private final Graph graph = new Graph();
  private final ArrayList nodes = new ArrayList();

  /** Adds an organic node with the given centre and size. */
  OrganicNode add(boolean fixed, Point center, double width, double height) {
    Node v = graph.createNode();
    OrganicNode n = new OrganicNode(v, fixed, center, width, height);
    nodes.add(n);
    return n;
  }

  Graph getGraph() {
    return graph;
  }

  int getNodeCount() {
    return nodes.size();
  }

  /** A copy of the organic nodes, in the order they were added. */
  OrganicNode[] getOrganicNodes() {
    // A new array; changing it leaves the list untouched.
    return (OrganicNode[]) nodes.toArray(new OrganicNode[nodes.size()]);
  }

  OrganicNode getOrganicNode(Node helper) {
    // Valid only for helpers made by add; other nodes in graph break the index mapping.
    return (OrganicNode) nodes.get(helper.index());
  }

  /** Drops all neighbour links. */
  void refresh() {
    for (int i = 0; i < nodes.size(); i++) {
      ((OrganicNode) nodes.get(i)).clearChildren();
    }
  }

  /** Links the two nodes as neighbours of each other. */
  void connect(OrganicNode n1, OrganicNode n2) {
    // Links go both ways; connecting the same pair twice adds duplicate links.
    n1.addChild(new ChildLink(n2));
    n2.addChild(new ChildLink(n1));
  }
}
