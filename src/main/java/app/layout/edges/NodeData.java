package app.layout.edges;

import app.graph.Node;

/**
 * Node layout data with lane, measure and representative.
 */
interface NodeData extends LabelBox {
  Lane getLane();

  int getMeasure();

  /** The node that stands for this node (itself unless it was replaced). */
  Node getRepresentative();

  /** The layer of this node. */
  Layer getLayer();
}
