package app.layout.radial;

import app.graph.EdgeMap;

/** Holder of the edge indices NodeIndexComparator orders by. */
class EdgeIndexLayouter {
  private final EdgeMap edgeIndices;

  EdgeIndexLayouter(EdgeMap edgeIndices) {
    this.edgeIndices = edgeIndices;
  }

  /**
   * Static accessor for the map given at construction.
   */
  static EdgeMap getEdgeIndices(EdgeIndexLayouter owner) {
    return owner.edgeIndices;
  }
}
