package app.layout2;

import app.graph.Node;
import app.util.Sorting;

/**
 * A node order given as a position per node index.
 */
class NodeOrderContext {
  private final int[] positions;

  NodeOrderContext(int[] positions) {
    this.positions = positions;
  }

  static int compareNodes(NodeOrderContext ctx, Node a, Node b) {
    // Both node indices must lie within positions, else ArrayIndexOutOfBoundsException.
    return Sorting.compare(ctx.positions[a.index()], ctx.positions[b.index()]);
  }
}
