package app.layout.edges;

/**
 * The placement of a {@link NodeLayout}.
 */
class Placement {
  /**
   * One shared instance with no state.
   */
  static final Placement DEFAULT = new Placement();
}
