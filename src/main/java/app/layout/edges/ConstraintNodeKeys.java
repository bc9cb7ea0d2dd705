package app.layout.edges;

/**
 * Data provider keys on the order constraint holder graph.
 */
class ConstraintNodeKeys {
  /** Reference to holder node. */
  static final Object NODE_MAP_KEY = "ConstraintNodeKeys.NODE_MAP_KEY";
  /** Holder node to reference data. */
  static final Object NODE_DATA_KEY = "ConstraintNodeKeys.NODE_DATA_KEY";

  /**
   * Holds only constants, and the private constructor prevents instances.
   */
  private ConstraintNodeKeys() {
  }
}
