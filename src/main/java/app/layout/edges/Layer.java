package app.layout.edges;

/**
 * One layer of a node sequence.
 */
public interface Layer {
  /** Appends a node to this layer. */
  void add(app.graph.Node node);

  /** The nodes of this layer, in their order. */
  app.graph.NodeList getNodeList();

  /** The nodes of this layer (the live list). */
  app.graph.NodeList getNodes();

  /** The position of this layer in its sequence. */
  int getIndex();

  /** Renumbers this layer. */
  void setIndex(int index);

  /** Compares the positions of two layers. */
  int compareTo(Layer other);
}
