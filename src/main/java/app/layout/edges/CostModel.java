package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Node;

/**
 * A cost per node, read from a data provider.
 */
class CostModel {
  private final BoolDataProvider costs;

  CostModel(BoolDataProvider costs) {
    this.costs = costs;
  }

  static CostModel of(CostModel owner) {
    // Returns its argument itself; no new model is made.
    return owner;
  }

  double cost(Node node) {
    return costs.getDouble(node);
  }
}
