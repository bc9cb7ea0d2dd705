package app.layout.edges;

/**
 * Reads and writes one int value.
 */
interface IntAccessor {
  /**
   * hasValue tells whether a value was stored.
   */
  int getValue();

  boolean hasValue();

  void setValue(int value);
}
