package app.layout.edges;

import app.graph.NodeMap;
import app.util.Sorting;

import java.util.Comparator;

class LayerComparator implements Comparator {
  private final LayerAssigner owner;
  private final NodeMap nodeToLayerId;

  LayerComparator(LayerAssigner owner, NodeMap map) {
    this.owner = owner;
    this.nodeToLayerId = map;
  }

  /** Compares nodes by the layer index of their segment. */
  LayerComparator(LayerCompactor owner, final ConstraintProvider cp) {
    this.owner = null;
    this.nodeToLayerId = new app.graph.DataMap() {
      public int getInt(Object node) {
        return cp.getSegment((app.graph.Node) node).getLayerIndex();
      }
    };
  }

  /** Compares nodes by the live layer array of a rank sorter, indexed by node index. */
  LayerComparator(RankSorter owner, int[] layers) {
    this.owner = null;
    this.nodeToLayerId = app.util.NodeMapFactory.fromIntArray(layers);
  }

  public int compare(Object obj1, Object obj2) {
    // Nodes are ordered by their integer layer id in the map; nodes with the same id compare
    // equal.
    return Sorting.compare(nodeToLayerId.getInt(obj1),
                       nodeToLayerId.getInt(obj2));
  }
}
