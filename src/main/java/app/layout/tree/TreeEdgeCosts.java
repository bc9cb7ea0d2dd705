package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.util.Mapper;

/**
 * Edge costs for a spanning tree: an edge is the cheaper the more nodes hang off its ends.
 */
class TreeEdgeCosts extends Mapper {
  private final BoolDataProvider sizes;

  TreeEdgeCosts(BoolDataProvider sizes) {
    this.sizes = sizes;
  }

  public double getDouble(Object edge) {
    Edge e = (Edge) edge;
    // The leading 1 keeps the cost at most 1 and defined when both ends are 0. Example: ends of
    // sizes 2 and 3 give 1/6.
    return 1.0 / (1 + sizes.getInt(e.source()) + sizes.getInt(e.target()));
  }
}
