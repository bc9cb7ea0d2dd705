package app.layout.edges;

/**
 * The line type and the weight of an edge.
 */
class EdgeStyle {
  private final LineCode lineType;
  private final double weight;

  /**
   * Immutable; the weight is stored as given, with no range check.
   */
  EdgeStyle(LineCode lineType, double weight) {
    this.lineType = lineType;
    this.weight = weight;
  }

  LineCode getLineType() {
    return lineType;
  }

  double getWeight() {
    return weight;
  }
}
