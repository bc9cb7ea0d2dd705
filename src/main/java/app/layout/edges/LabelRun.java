package app.layout.edges;

/**
 * A label beside the vertical run of an edge at a node: the run, the label, its position along
 * the run and the gaps and distance it keeps.
 */
class LabelRun {
  private final EdgeInfo line;
  private final LabelItem label;
  private final double leadingGap;
  private final double trailingGap;
  private final double minDistance;
  /**
   * The only mutable field: 0.0 until setPosition assigns it.
   */
  private double position;

  /**
   * Gaps and minimum distance are fixed at construction.
   */
  LabelRun(EdgeInfo line, LabelItem label, double leadingGap, double trailingGap,
           double minDistance) {
    this.line = line;
    this.label = label;
    this.leadingGap = leadingGap;
    this.trailingGap = trailingGap;
    this.minDistance = minDistance;
  }

  EdgeInfo getLine() {
    return line;
  }

  LabelItem getLabel() {
    return label;
  }

  double getPosition() {
    return position;
  }

  void setPosition(double position) {
    this.position = position;
  }

  /** Gap between the label start and the run; 0 if the label ends at the run. */
  double getLeadingGap() {
    return leadingGap;
  }

  /** Gap between the run and the label end. */
  double getTrailingGap() {
    return trailingGap;
  }

  /**
   * Read from the label's box on each call.
   */
  double getHeight() {
    return label.getBox().getHeight();
  }

  double getMinDistance() {
    return minDistance;
  }
}
