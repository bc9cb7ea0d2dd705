/*
 * Adds a spring force along each edge that is not a self-loop, pulling its two ends together when
 * their centres lie farther apart than the value and pushing them apart when nearer, with strength
 * supplied by the caller.
 */
package app.layout.compact;

import app.graph.Edge;
import app.layout.Graph;
import app.layout.organic.compact.CompactContext;

/** A force model: every edge pulls or pushes its ends towards one length, the value. */
public class ConstantFunction implements Interpolator.Model {
  private double value;

  public double getValue() { return value; }

  public void setValue(double value) { this.value = value; }

  public void addForces(CompactContext context, double strength) {
    Graph g = context.getGraph();
    Edge[] edges = g.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      Edge e = edges[i];
      if (e.isSelfLoop()) continue;
      double vx = g.getCenterX(e.target()) - g.getCenterX(e.source());
      double vy = g.getCenterY(e.target()) - g.getCenterY(e.source());
      double d = Math.sqrt(vx * vx + vy * vy);
      // Ends at the same spot give no direction and would divide by zero.
      if (d < 1e-9) continue;
      // Each end gets half the error: with strength 1, d 30 and value 10, f is 1/3 and each end is
      // pulled 10 towards the other.
      double f = strength * (d - value) / d / 2;
      context.getNodeInfo(e.source()).addForce(vx * f, vy * f);
      context.getNodeInfo(e.target()).addForce(-vx * f, -vy * f);
    }
  }
}
