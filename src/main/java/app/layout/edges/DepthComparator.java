package app.layout.edges;

import app.util.Sorting;

import java.util.Comparator;

/**
 * Compares label boxes by the depth of their edge info.
 */
class DepthComparator implements Comparator {

  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    final LabelBox bx1 = (LabelBox) theO1;
    final LabelBox bx2 = (LabelBox) theO2;
    // Ascending depth; each box must have a non-null edge info.
    return Sorting.compare(bx1.getEdgeInfo().getDepth(), bx2.getEdgeInfo().getDepth());
  }

}
