package layout.router.polyline;

/**
 * The distance the search keeps between edges that share a cell.
 */
class CostModel {
  private final double edgeDistance;

  /**
   * Built from the minimal edge-to-edge distance of the routing settings.
   */
  CostModel(double edgeDistance) {
    this.edgeDistance = edgeDistance;
  }

  double getEdgeDistance() {
    return edgeDistance;
  }
}
