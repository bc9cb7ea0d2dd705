package app.layout.orthogonal;

/** The cost an edge pays for crossing an obstacle. */
class CostModel {
  /**
   * Fixed at construction; zero or negative values pass unchecked.
   */
  private final double cost;

  CostModel(double cost) {
    this.cost = cost;
  }

  double getCost() {
    return cost;
  }
}
