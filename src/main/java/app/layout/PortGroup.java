package app.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

/**
 * The port candidates of one node that its edges share, each with the number of edge ends it
 * takes.
 */
public class PortGroup {
  private final List providers = new ArrayList();

  /** Adds a candidate that takes up to capacity edge ends. */
  public void add(PortCandidate candidate, int capacity) {
    // Entries keep insertion order and are never merged; adding a candidate twice gives two
    // entries.
    providers.add(new PortCandidateEntry(candidate, capacity));
  }

  /** The {@link CandidateProvider}s of the group, in the order added. */
  public Iterator getCandidates() {
    // The iterator runs over the live list of entries.
    return providers.iterator();
  }

  public Iterator getCandidateProviders() {
    return getCandidates();
  }
}
