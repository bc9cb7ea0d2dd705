package app.layout.edges;

import app.graph.Node;

/**
 * Visits a node together with a related node.
 */
interface NodeVisitor {
  void visit(Node node, Node other);
}
