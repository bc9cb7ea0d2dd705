package app.layout.edges;

/**
 * A sequence of layers, indexed by rank.
 */
public interface NodeSequence {
  /**
   * Returns the length of the sequence.
   *
   * @return the sequence length.
   */
  int size();


  /**
   * Returns the layer at the given rank.
   *
   * @param theRank
   *          the rank of interest.
   * @return the layer at that rank.
   */
  ChainElement getLayer(int theRank);


  /**
   * Inserts a new layer relative to the given rank.
   *
   * @param theMode
   *          the insertion mode.
   * @param theRank
   *          the reference position.
   * @return the {@link Layer} inserted.
   */
  ChainElement insertLayer(final byte theMode, final int theRank);


  /**
   * Removes the layer at the given index.
   *
   * @param theIndex
   *          the given index.
   */
  void removeNode(final int theIndex);


  /**
   * Returns a copy of this.
   *
   * @return a copy of this.
   */
  NodeSequence copy();
}
