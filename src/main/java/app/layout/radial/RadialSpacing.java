/*
 * Moves each placed node along its ray from the origin, so its angle stays, until its distance
 * lies in [radius - tolerance, radius + tolerance]. With both still at their default 0, every
 * placed node lands on the origin.
 */
package app.layout.radial;

import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.compact.LayoutParameters;
import app.layout.organic.compact.CompactContext;
import app.layout.organic.compact.CompactStage;

/** Keeps the circle nodes within the tolerance of the radius around the origin. */
class RadialSpacing implements CompactStage {
  private final OrganicCyclicLayouter owner;
  private double radius;
  private double tolerance;

  RadialSpacing(OrganicCyclicLayouter owner) {
    this.owner = owner;
  }

  void setRadius(double radius) { this.radius = radius; }

  void setTolerance(double tolerance) { this.tolerance = tolerance; }

  public void apply(LayoutParameters settings, CompactContext context) {
    Graph g = context.getGraph();
    NodeMap placed = OrganicCyclicLayouter.placedNodesOf(owner);
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      Node n = c.node();
      if (placed == null || !placed.getBool(n)) continue;
      double x = g.getCenterX(n), y = g.getCenterY(n);
      double r = Math.sqrt(x * x + y * y);
      // A node at the origin has no ray to move along, and dividing by r would blow up.
      if (r < 1e-9) continue;
      // E.g. radius 100, tolerance 10 and r 130 give target 110, so x and y are scaled by 110/130.
      double target = Math.max(radius - tolerance, Math.min(radius + tolerance, r));
      g.setCenter(n, x * target / r, y * target / r);
    }
  }
}
