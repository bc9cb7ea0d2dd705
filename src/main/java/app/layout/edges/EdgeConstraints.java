package app.layout.edges;

import java.util.Collection;

/**
 * The port constraints and the port candidates of the ends of a loop edge.
 */
public interface EdgeConstraints {
  /** The side flag of the source candidates, null if there are none. */
  app.layout.ByteFlag getSourceCandidates();

  app.layout.ByteFlag getTargetCandidates();

  /** The source candidates ({@link app.layout.PortCandidate}s). */
  Collection getSources();

  /**
   * Counterpart of getSources for the target end.
   */
  Collection getTargets();
}
