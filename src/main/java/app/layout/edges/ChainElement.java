package app.layout.edges;

/**
 * A layer as its implementations name it: the same concept as {@link Layer}.
 */
public interface ChainElement extends Layer {

  /** The node list of this layer (the live list). */
  app.graph.EntryList getList();

  /** Replaces the node list of this layer by the given nodes, in their order. */
  void setList(app.graph.EntryList list);

  /** The partition grid row of this layer, null outside a grid. */
  app.layout.grid.Row getRow();

  /** The type of this layer, as given when it was inserted. */
  byte getType();
}
