package app.layout.edges;

import app.graph.BoolDataProvider;

/**
 * Weighs edges; the flag provider tells which edges carry a constraint.
 */
class EdgeWeighter {
  private final BoolDataProvider flags;

  EdgeWeighter(BoolDataProvider flags) {
    this.flags = flags;
  }

  /**
   * Static accessor, so helpers read the flags without an instance getter.
   */
  static BoolDataProvider getFlags(EdgeWeighter weighter) {
    return weighter.flags;
  }
}
