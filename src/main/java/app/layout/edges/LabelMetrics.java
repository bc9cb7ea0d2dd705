package app.layout.edges;

import app.layout.EdgeLabelLayout;

/**
 * Distances used when labels are placed beside edges.
 */
class LabelMetrics {
  /** Gap between an edge and a label beside it. */
  static final double SPACING = 2.0;

  private LabelMetrics() {
  }

  /** The gap between the given label and its edge. */
  static double getSpacing(EdgeLabelLayout label) {
    // A centered style gives 0; no style, or any other style, gives SPACING (2.0).
    return label.getStyle() != null && label.getStyle().isCentered() ? 0.0 : SPACING;
  }
}
