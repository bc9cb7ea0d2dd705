package app.layout2;

import app.graph.NodeMap;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders nodes by rising layer, and within a layer by falling subtree height.
 */
class RankDescComparator implements Comparator {
  private final NodeMap layers;
  private final NodeMap heights;

  RankDescComparator(LayeredLayout owner, NodeMap layers, NodeMap heights) {
    this.layers = layers;
    this.heights = heights;
  }

  public int compare(Object a, Object b) {
    int res = Sorting.compare(layers.getInt(a), layers.getInt(b));
    // On equal layers the heights are swapped, so taller subtrees come first; only equal layers
    // and heights give 0.
    return res != 0 ? res : Sorting.compare(heights.getInt(b), heights.getInt(a));
  }
}
