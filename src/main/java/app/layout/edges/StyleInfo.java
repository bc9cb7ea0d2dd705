package app.layout.edges;

import java.util.Collection;

/**
 * The port constraints and port candidates of the two ends of an edge.
 */
interface StyleInfo {
  app.layout.ByteFlag getSourceConstraint();

  app.layout.ByteFlag getTargetConstraint();

  Collection getSourceCandidates();

  Collection getTargetCandidates();

  app.layout.ByteFlag getSourcePort();

  app.layout.ByteFlag getTargetPort();

  /** True if the edge ends in a leaf. */
  boolean isLeaf();
}
