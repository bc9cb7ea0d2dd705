package app.layout.edges;

/**
 * Merges the layers of one node sequence into another.
 */
public interface Policy {
  /** Adds the nodes of incoming's layers to outgoing's layers. */
  void alignPorts(app.layout.Graph g, ConstraintProvider cp, NodeSequence incoming, NodeSequence outgoing);
}
