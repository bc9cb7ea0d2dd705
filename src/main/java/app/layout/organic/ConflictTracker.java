package app.layout.organic;

import app.geom.PairVisitor;

/**
 * PairVisitor that connects overlapping nodes in the underlying graph.
 */
class ConflictTracker implements PairVisitor {
  private final PlanarGraph graph;
  private boolean conflict;

  /**
   * Creates a new instance of ConflictTracker.
   *
   * @param graph the underlying graph.
   */
  ConflictTracker(PlanarGraph graph) {
    this.graph = graph;
  }

  /**
   * Checks whether or not an overlap has been found.
   *
   * @return true if an overlap has been found, false otherwise.
   */
  public boolean hasConflict() {
    return conflict;
  }


  /**
   * Visits an overlapping pair.
   *
   * @param obj1 one node of the pair.
   * @param obj2 the other node of the pair.
   */
  public void visitPair(Object obj1, Object obj2) {
    OrganicNode n1 = (OrganicNode) obj1;
    OrganicNode n2 = (OrganicNode) obj2;
    // Two fixed nodes can't be moved apart, so no connection is added for them and no conflict is
    // recorded.
    if (n1.isFixed() && n2.isFixed()) {
      return;
    }
    graph.connect(n1, n2);
    conflict = true;
  }
}
