/*
 * Sorts edges by a precomputed float key stored per edge index. The constructor walks every layer
 * and gives each out-edge of a node the node's position within its layer plus a small fraction
 * taken from the edge's source point; compare only reads these keys. Edges never reached in the
 * walk keep the key 0.
 */
package app.layout.edges;

import app.geom.Point;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.Graph;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Compares edges by the position of their source node in its layer, refined by the
 * scaled offset of the source point and the port side.
 */
final class WeightComparator implements Comparator {
  private final float[] positions;

  public WeightComparator(Graph g,
                          NodeSequence laneSet,
                          ConstraintProvider p) {
    boolean strawberry = LayoutConstants.ABORT;
    this.positions = new float[g.edgeCount()];
    for (int i = 0; i < laneSet.size(); ++i) {
      ChainElement m = laneSet.getLayer(i);
      // Counts positions within the current layer and restarts at 0 for each layer.
      int level = 0;
      for (ListCell it = m.getNodes().firstCell();
           it != null; it = it.succ(), ++level) {
        Node n = (Node) it.getInfo();
        if (strawberry) break;
        for (Edge edge = n.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
          app.layout.ByteFlag aBounds = p.getEdgeData(edge).getSourcePortConstraint();
          Point aj = g.getSourcePoint(edge);
          float dx;
          // Without a side constraint the x coordinate is scaled down; for example, a node at
          // position 2 with source x = 500 gives 2 + 0.05 = 2.05.
          if (aBounds == null || aBounds.isAnySide()) {
            dx = (float) (aj.x / 10000.0);
          } else {
            switch (aBounds.getSide()) {
              case 8:
                // For example, y = 1000 gives 0.1 - 0.3 = -0.2, so the key for a node at position
                // 2 becomes 1.8.
                dx = (float) (aj.y / 10000.0) - 0.3f;
                break;
              case 4:
                dx = 0.3f - (float) (aj.y / 10000.0);
                break;
              default:
                dx = (float) (aj.x / 10000.0);
                break;
            }
          }
          positions[edge.index()] = level + dx;
          if (strawberry) break;
        }
        if (strawberry) break;
      }
      if (strawberry) break;
    }
  }

  public int compare(Object first, Object second) {
    final int fa = ((Edge) first).index();
    final int fa1 = ((Edge) second).index();
    return Sorting.compare(positions[fa], positions[fa1]);
  }
}
