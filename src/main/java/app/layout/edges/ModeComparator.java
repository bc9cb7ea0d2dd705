/*
 * Orders port candidates by cost or by rank, ascending or descending, as an integer comparison
 * mode selects, reading the settings' mode and limit on each call; invalid candidates sort after
 * valid ones.
 */
package app.layout.edges;

import app.layout.PortCandidate;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Compares port candidates in the way a given mode selects.
 */
class ModeComparator implements Comparator {
  private final RouterSettings settings;
  private final int mode;


  ModeComparator(final RouterSettings theSettings, final int theMode) {
    settings = theSettings;
    mode = theMode;
  }


  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    return compareByMode((PortCandidate) theO1, (PortCandidate) theO2, mode);
  }


  /**
   * Generic comparison for port candidates.
   *
   * @param thePorts1
   *          first one.
   * @param thePorts2
   *          second one.
   * @param theMode
   *          indicates how to compare.
   * @return the comaprison result.
   */
    int compareByMode(final PortCandidate thePorts1, final PortCandidate thePorts2,
                      final int theMode) {
    // The same reference counts as equal before validity is checked.
    if (thePorts1 == thePorts2) {
      return 0;
    }
    if (thePorts1.isValid() && thePorts2.isValid()) {
      // This local mode is the settings' mode passed to cost and rank, not the comparison mode
      // theMode.
      final byte mode = settings.getMode();
      final int limit = settings.getLimit();
      // Mode 0 sorts by ascending cost, 1 by ascending rank and 3 by descending rank; any other
      // value, 2 included, sorts by descending cost.
      switch (theMode) {
          case 0:
              return Sorting.compare(thePorts1.cost(mode, limit), thePorts2.cost(mode, limit));

          case 1:
              final int optIndex1 = thePorts1.rank(mode, limit);
              final int optIndex2 = thePorts2.rank(mode, limit);

              return Sorting.compare(optIndex1, optIndex2);

          case 3:
              return Sorting.compare(thePorts2.rank(mode, limit),
                                     thePorts1.rank(mode,
                                                                             limit));

          default:
              return Sorting.compare(thePorts2.cost(mode, limit), thePorts1.cost(mode, limit));
      }
    }
    // Reached when at least one candidate is invalid: a valid first candidate sorts before, a
    // valid second one sorts after, and two invalid candidates compare equal.
    return thePorts1.isValid() ? -1 : thePorts2.isValid() ? 1 : 0;
  }
}
