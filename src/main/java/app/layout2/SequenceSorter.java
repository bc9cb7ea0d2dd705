package app.layout2;

import app.graph.EdgeList;

/**
 * Sorts edge lists by the positions of their target nodes.
 */
class SequenceSorter {
  /** Sorts the edges by nodePos[target index]. */
  void sort(EdgeList edges, int[] nodePos) {
    // A new comparator carries nodePos into each sort.
    edges.sort(new NodePositionComparator(this, nodePos));
  }
}
