package app.layout.edges;

/**
 * Holds the layout data whose node positions {@link ValueComparator} compares.
 */
class LayerMap {
  private final ConstraintProvider data;

  LayerMap(ConstraintProvider data) {
    this.data = data;
  }

  /**
   * Static accessor for the data held by the given map.
   */
  static ConstraintProvider getLayoutData(LayerMap owner) {
    return owner.data;
  }
}
