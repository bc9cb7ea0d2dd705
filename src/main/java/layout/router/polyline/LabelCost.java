package layout.router.polyline;

/**
 * Owner of the obstacle of an edge label: the label and its crossing cost factor.
 */
class LabelCost {
  private final Object label;
  private final double cost;
  private final Object data;

  LabelCost(Object label, double cost, Object data) {
    this.label = label;
    this.cost = cost;
    this.data = data;
  }

  /**
   * The accessors take the owner as an argument; a null owner throws a NullPointerException.
   */
  static Object getLabel(LabelCost c) {
    return c.label;
  }

  static double getCost(LabelCost c) {
    return c.cost;
  }
}
