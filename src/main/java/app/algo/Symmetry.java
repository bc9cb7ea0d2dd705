package app.algo;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;

/**
 * Whether the graph looks symmetric: every node (leaves apart) has the same degree, and all leaves
 * hang at nodes of equal degree.
 */
public class Symmetry {
  private Symmetry() {}

  public static boolean isSymmetric(Graph g) {
    int degree = -1;
    int leafParentDegree = -1;
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      Node n = c.node();
      // Leaves are judged by the degree of their neighbour, not by their own.
      if (n.degree() == 1) {
        Node p = n.neighbors().node();
        if (leafParentDegree < 0) leafParentDegree = p.degree();
        else if (leafParentDegree != p.degree()) return false;
      } else if (degree < 0) {
        degree = n.degree();
      } else if (degree != n.degree()) {
        return false;
      }
    }
    // An empty graph, or one with only leaves, counts as symmetric.
    return true;
  }
}
