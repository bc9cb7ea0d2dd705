package layout.router.polyline;

/**
 * Owner of the small obstacle at a free port candidate outside its node.
 */
class PortObstacle {
  private final Object data;

  PortObstacle(Object data) {
    this.data = data;
  }
}
