package layout.router.polyline;

import app.graph.Edge;

/**
 * The descriptor of a grouped edge; for a flagged (reversed) edge source and target change
 * places.
 */
class FlaggedLayoutDescriptor extends LayoutDescriptor {
  private final LayoutDescriptor inner;
  private final boolean flagged;

  FlaggedLayoutDescriptor(LabelGroupRouter router, LayoutDescriptor inner, Edge edge, boolean flagged) {
    this.inner = inner;
    this.flagged = flagged;
  }

  /**
   * Only the two costs change places; a flagged edge's routed source is its real target.
   */
  public double getSourceCost() {
    return flagged ? inner.getTargetCost() : inner.getSourceCost();
  }

  public double getTargetCost() {
    return flagged ? inner.getSourceCost() : inner.getTargetCost();
  }
}
