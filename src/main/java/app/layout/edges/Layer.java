package app.layout.edges;

/**
 * One layer of a node sequence.
 */
public interface Layer {
  /** Appends a node to this layer. */
  void add(app.graph.Node node);

  /** The nodes of this layer, in their order. */
  app.graph.NodeList getNodeList();
}
