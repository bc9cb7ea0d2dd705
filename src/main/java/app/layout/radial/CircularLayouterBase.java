package app.layout.radial;

import app.algo.Strategy;
import app.geom.Point;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * Base of the circular layouters: places a node sequence on a circle around the strategy's centre
 * (the origin unless it is a CenterStrategy), the first node at the start angle, each node taking
 * a share of the circumference as large as its size plus the minimum spacing.
 */
abstract class CircularLayouterBase implements LayoutContext {
  /** Guard flags of the circular code; always 0. */
  static final int GUARD = 0;
  static final int LOOP_FLAG = 0;

  private Graph graph;
  private double angle;
  private boolean stretched;
  private boolean centerFixed;
  private double preferredDistance = 100;
  private double minSpacing = 20;
  private Strategy strategy = new Strategy();

  public boolean canLayout(Graph g) {
    return g != null;
  }

  public void doLayout(Graph g) {
    graph = g;
    // With a radius base of 0, the radius comes from the circumference alone.
    layoutNodes(strategy.getNodeSequence(g), 0);
  }

  Graph getLayoutGraph() { return graph; }

  Graph getGraph() { return graph; }

  void setAngle(double angle) { this.angle = angle; }

  public void setStretched(boolean stretched) { this.stretched = stretched; }

  boolean isStretched() { return stretched; }

  public void setCenterFixed(boolean fixed) { centerFixed = fixed; }

  boolean isCenterFixed() { return centerFixed; }

  public void setPreferredDistance(double d) { preferredDistance = d; }

  double getPreferredDistance() { return preferredDistance; }

  public void setMinSpacing(double d) { minSpacing = d; }

  double getMinSpacing() { return minSpacing; }

  public void setStrategy(Strategy s) { strategy = s; }

  Strategy getStrategy() { return strategy; }

  /** The largest node side of the graph. */
  double getNodeSize() {
    // Reads the graph of the last doLayout call; gives 0 for an empty graph.
    double size = 0;
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      size = Math.max(size, Math.max(graph.getWidth(c.node()), graph.getHeight(c.node())));
    }
    return size;
  }

  /** The length of a circle through all nodes of the graph. */
  double getCircumference() {
    return circumference(graph.nodes());
  }

  private double circumference(Cursor c) {
    double sum = 0;
    // Each node counts its larger side plus the spacing: nodes 30x10, 20x20 and 40x40 with spacing
    // 20 give 50 + 40 + 60 = 150.
    for (; c.ok(); c.next()) sum += Math.max(graph.getWidth(c.node()), graph.getHeight(c.node())) + minSpacing;
    return sum;
  }

  private Point center() {
    return strategy instanceof CenterStrategy ? ((CenterStrategy) strategy).getCenter() : new Point(0, 0);
  }

  /** Places the nodes in the cursor's order on the circle; returns its radius. */
  double layoutNodes(Cursor nodes, double radiusBase) {
    // The nodes are walked twice, once for the circumference and once for placement, so they are
    // held in a list.
    NodeList list = new NodeList(nodes);
    double circ = circumference(list.nodes());
    // A circumference of 150 gives a radius of about 23.9. A larger base keeps its own radius, but
    // the angles below still share the full turn by size.
    double r = Math.max(radiusBase, circ / (2 * Math.PI));
    Point c = center();
    double a = angle;
    for (int i = 0; i < list.size(); i++) {
      Node n = (Node) list.get(i);
      graph.setCenter(n, c.x + r * Math.cos(a), c.y + r * Math.sin(a));
      if (i + 1 < list.size()) {
        Node m = (Node) list.get(i + 1);
        double s = (Math.max(graph.getWidth(n), graph.getHeight(n)) + Math.max(graph.getWidth(m), graph.getHeight(m))) / 2 + minSpacing;
        // The step between neighbours is half of each size plus the spacing, over the
        // circumference. Summed round to the first node again, the steps make one full turn. For
        // sizes 30 and 20 in the example: (15 + 10 + 20) / 150 of 2 pi, i.e. 0.6 pi.
        a += s / circ * 2 * Math.PI;
      }
    }
    return r;
  }

  /** Puts the nodes on the circle (radius at least r) at their current angles about the centre. */
  void layoutFromNodes(Cursor nodes, double r) {
    NodeList list = new NodeList(nodes);
    double radius = Math.max(r, circumference(list.nodes()) / (2 * Math.PI));
    Point c = center();
    for (int i = 0; i < list.size(); i++) {
      Node n = (Node) list.get(i);
      // atan2(0, 0) is 0, so a node exactly at the centre goes to angle 0.
      double a = Math.atan2(graph.getCenterY(n) - c.y, graph.getCenterX(n) - c.x);
      graph.setCenter(n, c.x + radius * Math.cos(a), c.y + radius * Math.sin(a));
    }
  }
}
