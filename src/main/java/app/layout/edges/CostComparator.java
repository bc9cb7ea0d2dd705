/*
 * Orders nodes by ascending cost, where each node's cost comes from the CostModel that
 * CostModel.of returns for the held model.
 */
package app.layout.edges;

import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Comparator that evaluates the cost of nodes.
 */
class CostComparator implements Comparator {
  private final CostModel outer;


  CostComparator(final CostModel theOuter) {
    outer = theOuter;
  }


  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    return Sorting
        .compare(CostModel.of(outer).cost((Node) theO1), CostModel.of(outer).cost((Node) theO2));
  }

}
