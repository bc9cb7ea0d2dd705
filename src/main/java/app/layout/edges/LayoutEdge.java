package app.layout.edges;

/**
 * A node sequence as the route builder and the compactor use it.
 */
interface LayoutEdge extends NodeSequence {
  /** The layer at the given index. */
  ChainElement chainAt(int index);
}
