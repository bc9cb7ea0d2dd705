package app.layout.edges;

/**
 * Exposes the int values of a data provider as doubles.
 */
class EdgePriorityAccessor extends app.util.Mapper {
  private final app.graph.BoolDataProvider edge2Priority;

  EdgePriorityAccessor(app.graph.BoolDataProvider edge2Priority) {
    this.edge2Priority = edge2Priority;
  }

  /**
   * The int value is widened to double without any scaling.
   */
  public double getDouble(Object o) {
    return (double)edge2Priority.getInt(o);
  }

}
