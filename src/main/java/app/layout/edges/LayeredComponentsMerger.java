package app.layout.edges;

/**
 * Merges the layers of a separately layered component into the layers of a graph.
 */
public interface LayeredComponentsMerger {
  /** Adds the nodes of component's layers to the layers of target. */
  void merge(app.layout.Graph g, ConstraintProvider cp, NodeSequence component, NodeSequence target);
}
