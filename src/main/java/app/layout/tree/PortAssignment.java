package app.layout.tree;

import app.graph.Node;
import app.layout.Graph;

/**
 * Places the ports of the edges at a node.
 */
interface PortAssignment {
  /**
   * TreeLayouter calls this once per node before the layout, while a PLACER_KEY provider is
   * registered.
   */
  void placePorts(Graph graph, Node node);
}
