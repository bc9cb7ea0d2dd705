package app.layout.edges;

import app.graph.Edge;
import app.util.Sorting;
import java.util.Comparator;

/**
 * The order of edges whose source ends have a strong port constraint.
 */
class EdgeOrdering {
  private EdgeOrdering() {
  }

  /**
   * Orders two edges by the sides of their strong source port constraints, and edges on one side
   * by the given order; 0 unless both ends are strongly constrained.
   */
  static int compareConstrained(Edge e1, Edge e2, Comparator order, int[] positions,
                                ConstraintProvider cp) {
    app.layout.ByteFlag c1 = cp.getEdgeData(e1).getSourcePortConstraint();
    app.layout.ByteFlag c2 = cp.getEdgeData(e2).getSourcePortConstraint();
    // A missing or weak constraint on either edge makes the pair equal, which leaves the order to
    // other criteria.
    if (c1 == null || c2 == null || !c1.isStrong() || !c2.isStrong()) return 0;
    int comp = Sorting.compare(c1.getSide(), c2.getSide());
    // Sides are compared first, and only edges on the same side fall back to the given order.
    return comp != 0 ? comp : order.compare(e1, e2);
  }
}
