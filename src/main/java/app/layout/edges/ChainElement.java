package app.layout.edges;

/**
 * A layer as its implementations name it: the same concept as {@link Layer}.
 */
public interface ChainElement extends Layer {
  /** The nodes of this layer, in their order (the live list). */
  app.graph.NodeList getNodes();

  /** The node list of this layer (the live list). */
  app.graph.EntryList getList();

  /** Replaces the node list of this layer by the given nodes, in their order. */
  void setList(app.graph.EntryList list);

  /** The type of this layer, as given when it was inserted. */
  byte getType();

  /** The position of this layer in its sequence. */
  int getIndex();
}
