package app.layout2;

import app.graph.Edge;
import app.layout.ByteFlag;
import app.layout.Graph;

/**
 * The port flags by which edges are ordered: primary at the source end, secondary at the target end.
 */
class EdgeOrderContext {
  private final Graph graph;

  EdgeOrderContext(Graph graph) {
    this.graph = graph;
  }

  ByteFlag primaryFlag(Edge e) {
    // The primary flag always comes from the source end, whatever the direction in the layout.
    return ByteFlag.sourceFlag(graph, e);
  }

  ByteFlag secondaryFlag(Edge e) {
    return ByteFlag.targetFlag(graph, e);
  }
}
