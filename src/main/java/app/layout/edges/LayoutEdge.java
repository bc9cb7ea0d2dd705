package app.layout.edges;

/**
 * A node sequence as the route builder and the compactor use it.
 */
interface LayoutEdge extends NodeSequence {
  /** The layer at the given index. */
  ChainElement chainAt(int index);

  /** Inserts a layer of the given type at the index. */
  ChainElement insert(byte type, int index);

  /** Removes the layer at the index. */
  void remove(int index);
}
