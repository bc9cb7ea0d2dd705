package app.layout.organic;

import app.graph.Node;

/**
 * Holder for nodes and associated indices.
 */
final class ChainData {
  /**
   * The involved nodes.
   */
  Node[] nodes;

  /**
   * The associated indices.
   */
  int[] indices;
}
