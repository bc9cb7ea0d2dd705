package layout.router.polyline;

/**
 * Owner of the obstacle of a node label: the label and its crossing cost factor.
 */
class CrossingRecord {
  private final Object label;
  private final double costFactor;
  private final Object data;

  CrossingRecord(Object label, double costFactor, Object data) {
    this.label = label;
    this.costFactor = costFactor;
    this.data = data;
  }

  /**
   * The accessors take the record as an argument; a null record throws a NullPointerException.
   */
  static Object getLabel(CrossingRecord r) {
    return r.label;
  }

  static double getCostFactor(CrossingRecord r) {
    return r.costFactor;
  }
}
