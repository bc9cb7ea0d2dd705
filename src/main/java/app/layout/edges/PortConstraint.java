package app.layout.edges;

/**
 * A layer constraint of a node relative to another one: type 0 same layer, 1 not earlier, -1 not
 * later, 2 first, -2 last, with a maximum distance and a weight.
 */
class PortConstraint {
  private final Object other;
  private final byte type;
  private final int maxDistance;
  private final int weight;

  /**
   * Values are kept as given; a type outside -2..2 or a negative distance is not rejected.
   */
  PortConstraint(Object other, byte type, int maxDistance, int weight) {
    this.other = other;
    this.type = type;
    this.maxDistance = maxDistance;
    this.weight = weight;
  }

  Object getOther() {
    return other;
  }

  byte getType() {
    return type;
  }

  int getMaxDistance() {
    return maxDistance;
  }

  int getWeight() {
    return weight;
  }
}
