package app.layout.edges;

/**
 * A step that rearranges the nodes within the layers of a sequence.
 */
public interface LayoutStep {
  /** Rearranges the nodes of each layer of ns. */
  void sortNodes(app.layout.Graph g, NodeSequence ns, ConstraintProvider cp, EdgeRouter er);
}
