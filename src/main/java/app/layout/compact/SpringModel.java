package app.layout.compact;

import app.graph.Cursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.organic.compact.CompactContext;

/**
 * A force model of a ring around the origin: every node is pulled back into the ring between
 * innerRadius - outerRadius and innerRadius + outerRadius when it lies outside it.
 */
public class SpringModel implements Interpolator.Model {
  private double innerRadius;
  private double outerRadius;

  public double getInnerRadius() { return innerRadius; }

  public void setInnerRadius(double r) { innerRadius = r; }

  public double getOuterRadius() { return outerRadius; }

  public void setOuterRadius(double r) { outerRadius = r; }

  /** How strongly the node is held; 1 here, subclasses weigh nodes differently. */
  protected double weightOf(Node n) {
    return 1;
  }

  public void addForces(CompactContext context, double strength) {
    Graph g = context.getGraph();
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      Node n = c.node();
      double w = weightOf(n);
      double x = g.getCenterX(n), y = g.getCenterY(n);
      double r = Math.sqrt(x * x + y * y);
      // Nodes without weight, or at the origin, get no force; at r = 0 the division below would
      // divide by zero.
      if (w == 0 || r < 1e-9) continue;
      // Clamps r into the ring: inner 100 and outer 20 keep r within [80, 120], so r = 150 gives
      // target 120.
      double target = Math.max(innerRadius - outerRadius, Math.min(innerRadius + outerRadius, r));
      // Dividing by r turns (x * f, y * f) into a radial move of strength * w * (target - r),
      // which is zero inside the ring.
      double f = strength * w * (target - r) / r;
      context.getNodeInfo(n).addForce(x * f, y * f);
    }
  }
}
