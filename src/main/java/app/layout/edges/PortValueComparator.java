/*
 * Orders nodes by the port candidate each holds in a data provider, unwrapping CandidateProvider
 * values first. Candidates are first compared by a rank that settings compute from fixed
 * arguments, and ties fall back to ModeComparator with that rank used as the comparison mode.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.CandidateProvider;
import app.layout.PortCandidate;
import app.util.Sorting;

/**
 * Compares nodes by the port candidates assigned to them.
 *
 */

class PortValueComparator extends ModeComparator {
  private final RouterSettings              settings;
  private final BoolDataProvider ports;


  PortValueComparator(final RouterSettings theSettings,
                      final BoolDataProvider thePorts) {
    super(theSettings, 0);
    settings = theSettings;
    ports = thePorts;
  }


  private PortCandidate portOf(final Node theNode) {
    final Object portCandidate = ports.get(theNode);
    // A value that is neither a CandidateProvider nor a PortCandidate fails this cast with
    // ClassCastException.
    return portCandidate instanceof CandidateProvider ? ((CandidateProvider) portCandidate).getPort() :
           (PortCandidate) portCandidate;
  }


  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    final PortCandidate p1 = portOf((Node) theO1);
    final PortCandidate p2 = portOf((Node) theO2);
    if (p1 == p2) {
      return 0;
    }
    final int side =
        settings.rankOf(1, 2, 1, 4, 8, 2, p1);
    final int r1 = settings.rankOf(1, 2, 1, 4, 8, 2, p2);
    // For example, if both ranks are 1 the tie is broken by ascending candidate rank, and if both
    // are 0 it is broken by ascending cost.
    return side != r1 ? Sorting.compare(side, r1) : compareByMode(p1, p2, side);
  }

}
