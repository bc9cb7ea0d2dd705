package app.layout.radial;

import app.graph.Node;
import app.graph.NodeMap;
import app.layout.compact.SpringModel;

/** The ring springs of OrganicCyclicLayouter: they hold the circle nodes only. */
class ScaledSpringModel extends SpringModel {
  private final OrganicCyclicLayouter owner;

  ScaledSpringModel(OrganicCyclicLayouter owner) {
    this.owner = owner;
  }

  protected double weightOf(Node n) {
    NodeMap placed = OrganicCyclicLayouter.placedNodesOf(owner);
    // Circle nodes get weight 1 and others 0; without a map every node gets 0.
    return placed != null && placed.getBool(n) ? 1 : 0;
  }
}
