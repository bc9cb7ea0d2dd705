package layout.router.polyline;

/**
 * A node of a path with the range its segment may use.
 */
class Candidate {
  private final PathNode node;

  Candidate(PathNode node) {
    this.node = node;
  }

  /**
   * Reads the node's range at each call, so later setRange calls on the node show through.
   */
  Interval getRange() {
    return node.getRange();
  }
}
