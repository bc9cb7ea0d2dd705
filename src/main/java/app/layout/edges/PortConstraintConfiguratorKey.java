package app.layout.edges;

/**
 * Graph data provider key of the layer constraints of the nodes.
 */
class PortConstraintConfiguratorKey {
  /** A provider that maps each node to the list of its {@link PortConstraint}s. */
  static final Object PORT_MAP_DPKEY = "PortConstraintConfiguratorKey.PORT_MAP_DPKEY";

  /**
   * No instances; the class only holds the key.
   */
  private PortConstraintConfiguratorKey() {
  }
}
