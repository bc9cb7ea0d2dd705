package app.layout.tree;

import app.geom.Point;
import app.graph.Edge;
import app.layout.Graph;

import java.util.Comparator;

/**
 * Orders the out-edges of a LeftRightPlacer node by the x of their targets in the placer's layout
 * orientation.
 */
class NodeOrderComparator2 implements Comparator {
  private final LeftRightPlacer placer;

  NodeOrderComparator2(LeftRightPlacer placer) {
    this.placer = placer;
  }

  public int compare(Object a, Object b) {
    return Double.compare(x((Edge) a), x((Edge) b));
  }

  private double x(Edge e) {
    Graph g = (Graph) e.target().getGraph();
    // Positions are compared in layout coordinates. Under UPSTREAM the order is therefore still by
    // layout x.
    return placer.getConfig().getTransform().apply(g.getCenter(e.target())).x;
  }
}
