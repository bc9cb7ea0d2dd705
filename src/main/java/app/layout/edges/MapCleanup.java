package app.layout.edges;

import app.graph.NodeMap;
import app.util.Sorting;
import java.util.Comparator;

/**
 * Orders nodes by their saved order number, as the layer compactor restores it.
 */
class MapCleanup implements Comparator {
  private final NodeMap saved;

  /**
   * The owner compactor is not kept; nodes are compared only by their saved int.
   */
  MapCleanup(LayerCompactor owner, NodeMap saved) {
    this.saved = saved;
  }

  public int compare(Object o1, Object o2) {
    return Sorting.compare(saved.getInt(o1), saved.getInt(o2));
  }
}
