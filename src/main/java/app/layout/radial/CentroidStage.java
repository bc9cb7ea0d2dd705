/*
 * Adds a force to each node not marked placed, pulling it towards the mean centre of the placed
 * nodes. A first pass averages the placed centres, and a second applies one twentieth of each
 * node's offset.
 */
package app.layout.radial;

import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.compact.LayoutParameters;
import app.layout.organic.compact.CompactContext;
import app.layout.organic.compact.CompactStage;

/** Pulls the nodes off the circle gently towards the centroid of the circle nodes. */
class CentroidStage implements CompactStage {
  private final OrganicCyclicLayouter owner;

  CentroidStage(OrganicCyclicLayouter owner) {
    this.owner = owner;
  }

  public void apply(LayoutParameters settings, CompactContext context) {
    Graph g = context.getGraph();
    NodeMap placed = OrganicCyclicLayouter.placedNodesOf(owner);
    double x = 0, y = 0;
    int count = 0;
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      if (placed != null && placed.getBool(c.node())) {
        x += g.getCenterX(c.node());
        y += g.getCenterY(c.node());
        count++;
      }
    }
    // With no placed nodes, including a null map, the stage ends here, before dividing by zero.
    if (count == 0) return;
    x /= count;
    y /= count;
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      Node n = c.node();
      if (!placed.getBool(n)) {
        // E.g. centroid x 100 and node x 40 give force x (100 - 40) * 0.05 = 3.
        context.getNodeInfo(n).addForce((x - g.getCenterX(n)) * 0.05, (y - g.getCenterY(n)) * 0.05);
      }
    }
  }
}
