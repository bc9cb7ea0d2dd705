/*
 * Sorts LayerBlocks by descending computeCost, because blk2 is compared against blk1; a block of
 * cost 50 sorts before one of cost 8.
 */
package app.layout.edges;

import app.util.Sorting;

import java.util.Comparator;

class GroupCostComparator implements Comparator {
  private final LayerAssigner owner;

  private GroupCostComparator(LayerAssigner owner) {
    this.owner = owner;
  }

  public int compare(Object _blk1, Object _blk2) {
    LayerBlock blk1 = (LayerBlock) _blk1;
    LayerBlock blk2 = (LayerBlock) _blk2;
    return Sorting.compare(blk2.computeCost(), blk1.computeCost());
  }
}
