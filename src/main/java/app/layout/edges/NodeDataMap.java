package app.layout.edges;

import app.graph.Node;

/**
 * Looks up the layout data of nodes.
 */
interface NodeDataMap {
  NodeData getData(Node node);
}
