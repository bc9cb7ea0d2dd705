package app.layout.tree;

/**
 * The order of a node's out-edges: by the node values under {@link #ORDER_KEY}, ties by position in
 * the layout orientation.
 */
class EdgeOrderer {
  /** Key of the node provider of order values (int). */
  static final Object ORDER_KEY = "EdgeOrderer.ORDER_KEY";

  /** The orientation in which positions are compared. */
  LayoutConfig orientation = LayoutConfig.DEFAULT;
}
