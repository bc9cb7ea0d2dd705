package app.layout.edges;

/**
 * Assigns the nodes of a graph to the layers of a node sequence.
 */
public interface Layerer {
  /** Puts every (visible) node of g into a layer of layers. */
  void layer(app.layout.Graph g, NodeSequence layers, ConstraintProvider cp);
}
