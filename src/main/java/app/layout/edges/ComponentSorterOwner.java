package app.layout.edges;

/**
 * Holds the layout data that the component sort helpers read.
 */
class ComponentSorterOwner {
  private final ConstraintProvider source;

  ComponentSorterOwner(ConstraintProvider source) {
    this.source = source;
  }

  /**
   * Static accessor, so helpers read the provider without an instance getter.
   */
  static ConstraintProvider getSource(ComponentSorterOwner owner) {
    return owner.source;
  }
}
