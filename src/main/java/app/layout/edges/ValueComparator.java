/*
 * Orders edges by the position of their source nodes, read from the owner LayerMap's layout data.
 * Edges from the same source, or from sources with equal positions, compare as 0.
 */
package app.layout.edges;

import app.graph.Edge;
import app.util.Sorting;

import java.util.Comparator;

/**
 *
 *  Helper implementation for {@link LayerMap}.
 */
class ValueComparator implements Comparator {
  private final LayerMap owner;

  ValueComparator(LayerMap owner) {
    this.owner = owner;
  }

  public int compare(Object obj1, Object obj2) {
    return Sorting.compare(LayerMap.getLayoutData(owner).getNodeData(((Edge) obj1).source()).getPosition(),
                       LayerMap.getLayoutData(owner).getNodeData(((Edge) obj2).source()).getPosition());
  }
}
