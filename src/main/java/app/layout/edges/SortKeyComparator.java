/*
 * Orders BoundsCopy entries by their candidate's group, then by side, then by a position along
 * that side whose direction depends on the side.
 */
package app.layout.edges;

import app.layout.PortCandidate;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Compares {@link BoundsCopy} instances by their port candidates.
 */
class SortKeyComparator implements Comparator {
  /**
   * The tag argument is not stored.
   */
  SortKeyComparator(AccessTag tag) {
  }


  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    final BoundsCopy bc1 = (BoundsCopy) theO1;
    final BoundsCopy bc2 = (BoundsCopy) theO2;
    final PortCandidate p1 = bc1.getCandidate();
    final PortCandidate p2 = bc2.getCandidate();
    final int groups = Sorting.compare(p1.getGroup(), p2.getGroup());
    if (groups != 0) {
      return groups;
    }
    final int side = p1.getSide();
    final int gSides = Sorting.compare(side, p2.getSide());
    if (gSides != 0) {
      return gSides;
    }
    // Side 1 sorts by ascending offset and side 2 by descending offset; side 4 sorts by ascending
    // index and any other side by descending index.
    if (side == 1) {
      return Sorting.compare(p1.getOffset(), p2.getOffset());
    }
    if (side == 2) {
      return Sorting.compare(p2.getOffset(), p1.getOffset());
    }
    if (side == 4) {
      return Sorting.compare(p1.getIndex(), p2.getIndex());
    }
    return Sorting.compare(p2.getIndex(), p1.getIndex());
  }

}
