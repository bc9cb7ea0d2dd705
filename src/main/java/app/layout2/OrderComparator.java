package app.layout2;

import app.graph.NodeMap;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders nodes by falling layer, so that a node is moved towards its children after them.
 */
class OrderComparator implements Comparator {
  private final NodeMap layers;

  OrderComparator(LayeredLayout owner, NodeMap layers) {
    this.layers = layers;
  }

  public int compare(Object a, Object b) {
    // The arguments are swapped, so nodes on higher layers sort first.
    return Sorting.compare(layers.getInt(b), layers.getInt(a));
  }
}
