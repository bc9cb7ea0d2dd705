package app.layout.edges;

/**
 * Fills a node sequence with the layers of a graph.
 */
public interface Layouter {
  /** Appends one layer per layer index of graph to seq and puts each node into its layer. */
  void layout(app.layout.Graph graph, NodeSequence seq, ConstraintProvider cp);
}
