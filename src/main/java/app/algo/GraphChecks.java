package app.algo;

import app.graph.Graph;

/** Simple tests on graphs. */
public class GraphChecks {
  private GraphChecks() {}

  /** A graph with at most one node or without edges. */
  public static boolean isTrivial(Graph g) {
    // So even a single node with a self-loop counts as trivial.
    return g.nodeCount() <= 1 || g.edgeCount() == 0;
  }
}
