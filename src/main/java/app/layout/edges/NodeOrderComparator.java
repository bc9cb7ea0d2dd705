package app.layout.edges;

import app.graph.Edge;
import app.layout.Graph;
import java.util.Comparator;

/**
 * Orders the loops of a node: those with strong port constraints first, then by the side index
 * of their source and target alignment, then by edge index.
 */
class NodeOrderComparator implements Comparator {
  private final SeriesRenderer renderer;
  private final Graph graph;
  private final ConstraintProvider cp;

  NodeOrderComparator(SeriesRenderer renderer, Graph graph, ConstraintProvider cp) {
    this.renderer = renderer;
    this.graph = graph;
    this.cp = cp;
  }

  private int key(Edge e) {
    app.layout.ByteFlag s = renderer.getPrimaryAlignment(graph, cp, e);
    app.layout.ByteFlag t = renderer.getSecondaryAlignment(graph, cp, e);
    int fixed = (s.isSet() ? 0 : 2) + (t.isSet() ? 0 : 1);
    return fixed * 16 + Rotation.offset(s.getDirection(), 0) * 4 + Rotation.offset(t.getDirection(), 0);
  }

  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    int c = key(e1) - key(e2);
    return c != 0 ? c : e1.index() - e2.index();
  }
}
