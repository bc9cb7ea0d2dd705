package app.layout.edges;

/**
 * Graph data provider keys of the order constraint holder.
 */
class ConstraintGraphKeys {
  /** The graph that holds one node per order reference. */
  static final Object HOLDER_KEY = "ConstraintGraphKeys.HOLDER_KEY";

  /**
   * Holds only constants, and the private constructor prevents instances.
   */
  private ConstraintGraphKeys() {
  }
}
