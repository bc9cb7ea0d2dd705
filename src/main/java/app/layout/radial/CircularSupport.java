package app.layout.radial;

import app.layout.Graph;

/** State of a circular layout run: the graph and whether the layout is radial. */
class CircularSupport {
  /** Key of the node DP that gives each node's group; nodes of one group stay together. */
  static final Object GROUP_KEY = "CircularSupport.GROUP_KEY";

  private final Graph graph;
  private final boolean radial;

  CircularSupport(Graph graph, boolean radial) {
    this.graph = graph;
    this.radial = radial;
  }

  static Graph getGraph(CircularSupport cs) { return cs.graph; }

  static boolean isRadial(CircularSupport cs) { return cs.radial; }

  /** The angle in [0, 2 pi). */
  static double normalize(double angle) {
    // Java's % keeps the sign of the angle, so negatives get 2 pi added: -pi/2 becomes 3pi/2.
    double a = angle % (2 * Math.PI);
    return a < 0 ? a + 2 * Math.PI : a;
  }
}
