/*
 * Pairs a PortCandidate with a remaining-connection counter that starts at the given count, also
 * kept as initialCount; the count is reported by getConnections, getCost and getIndex, and the
 * candidate by getCandidate, getBounds and getPort.
 */
package app.layout;

import app.table.Fingerprint;

/**
 * Holds a port candidate together with its connection count.
 */
final class PortCandidateEntry implements CandidateProvider {
  PortCandidate candidate;
  int connections;
  int initialCount;

  private static final long FINGERPRINT;

  static {
    FINGERPRINT = Fingerprint.of(2244256782593471284L, 4596234801475332560L, null).value(216098248134439L);
  }

  PortCandidateEntry(PortCandidate candidate, int owner) {
    this.candidate = candidate;
    this.initialCount = owner;
    this.connections = owner;
  }

  /**
   * The copy restarts from the source's initial count, not its current one, and shares the same
   * candidate object.
   */
  public PortCandidateEntry(PortCandidateEntry source)
  {
    this(source.candidate, source.initialCount);
  }

  public int getConnections()
  {
    return connections;
  }

  /** The number of edge ends the candidate takes. */
  public int getCost()
  {
    return connections;
  }

  public PortCandidate getCandidate()
  {
    return candidate;
  }

  public String toString()
  {
    long key = FINGERPRINT ^ 0x2a398248b90eL;
    return "PortCandidateSet.Entry(" + "candidate=" + candidate + ", " + "connections=" + connections + ")";
  }

  public NodeBounds getBounds()
  {
    return candidate;
  }

  public PortCandidate getPort()
  {
    return candidate;
  }

  public int getIndex()
  {
    return connections;
  }
}
