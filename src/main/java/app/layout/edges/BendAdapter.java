package app.layout.edges;

import app.graph.EdgeMap;
import app.util.Sorting;
import java.util.Comparator;

/**
 * Orders edges by their saved out-edge order, as the layer compactor restores it.
 */
class BendAdapter implements Comparator {
  private final EdgeMap saved;

  BendAdapter(LayerCompactor owner, EdgeMap saved) {
    this.saved = saved;
  }

  public int compare(Object o1, Object o2) {
    // Ascending by the int saved for each edge, so sorting puts edges back into their saved order.
    return Sorting.compare(saved.getInt(o1), saved.getInt(o2));
  }
}
