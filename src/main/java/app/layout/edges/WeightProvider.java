package app.layout.edges;

/**
 * An item with a weight of its own.
 */
class WeightProvider {
  private final float weight;

  WeightProvider(float weight) {
    this.weight = weight;
  }

  /**
   * Static read of the weight; a null item throws NullPointerException.
   */
  static float weightOf(WeightProvider item) {
    return item.weight;
  }
}
