package layout.router.polyline;

/**
 * Keys of the data kept per cell of the routing graph. SOURCES and TARGETS list the nodes whose
 * box covers the cell (a path may start or end there); EXCLUDED_SOURCES and EXCLUDED_TARGETS list
 * the nodes whose margin covers the cell but whose box does not. LABELS with LABEL_COSTS are the
 * node labels on the cell and their cost factors; LABEL_ROUTES with EDGE_LABEL_COSTS the edge
 * labels. The entries owned by CORNER are the squares of half side the minimal node corner
 * distance around the node corners.
 */
final class RouteKeys {
  /**
   * The values are Lists. RouteRun reads a missing or non-list value as empty.
   */
  static final Object SOURCES = "RouteKeys.SOURCES";
  static final Object TARGETS = "RouteKeys.TARGETS";
  static final Object EXCLUDED_SOURCES = "RouteKeys.EXCLUDED_SOURCES";
  static final Object EXCLUDED_TARGETS = "RouteKeys.EXCLUDED_TARGETS";
  static final Object LABELS = "RouteKeys.LABELS";
  static final Object LABEL_COSTS = "RouteKeys.LABEL_COSTS";
  static final Object LABEL_ROUTES = "RouteKeys.LABEL_ROUTES";
  /**
   * CORNER below is matched by identity against entry owners, not by equals.
   */
  static final Object EDGE_LABEL_COSTS = "RouteKeys.EDGE_LABEL_COSTS";
  /** Owner of the squares around the node corners, within the minimal corner distance. */
  static final Object CORNER = "RouteKeys.CORNER";

  private RouteKeys() {
  }
}
