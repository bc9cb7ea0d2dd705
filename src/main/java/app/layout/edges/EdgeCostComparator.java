package app.layout.edges;

import app.graph.BoolDataProvider;
import java.util.Comparator;

/**
 * Orders edges by their cost, the highest first.
 */
class EdgeCostComparator implements Comparator {
  private final BoolDataProvider costs;

  EdgeCostComparator(BoolDataProvider costs) {
    this.costs = costs;
  }

  public int compare(Object e1, Object e2) {
    // The arguments are swapped, so higher costs sort first; NaN counts as the highest.
    return Double.compare(costs.getDouble(e2), costs.getDouble(e1));
  }
}
