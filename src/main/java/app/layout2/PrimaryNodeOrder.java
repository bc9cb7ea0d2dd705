/*
 * Orders edges by integer keys read from a shared TreeNodeData. Every array is indexed by edge
 * index except nodeOrder, which is indexed by the target node. Keys are tried in the order
 * sortKeys, groups, target nodeOrder, positions, levels, and the first one that differs decides.
 */
package app.layout2;

import app.graph.Edge;
import app.util.Sorting;
import java.util.Comparator;

/**
 * Comparator for primary node ordering.
 */
class PrimaryNodeOrder implements Comparator {

  private final TreeNodeData data;

  PrimaryNodeOrder(TreeNodeData data) {
    this.data = data;
  }

  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge)o1;
    Edge e2 = (Edge)o2;

    int index1, index2, p1, p2;

    index1 = e1.getIndex();
    index2 = e2.getIndex();
    p1 = data.sortKeys[index1];
    p2 = data.sortKeys[index2];
    int r = Sorting.compare(p1, p2);
    if (r != 0) return r;

    p1 = data.groups[index1];
    p2 = data.groups[index2];
    // A positive group sorts before a non-positive one, so 3 against 0 gives -1. Two non-positive
    // groups count as equal and fall through to the next key.
    if (p1 > 0) {
      if (p2 > 0) {
        return Sorting.compare(p1, p2);
      } else {
        return -1;
      }
    } else {
      if (p2 > 0) {
        return 1;
      }
    }

    p1 = data.nodeOrder[e1.getTarget().getIndex()];
    p2 = data.nodeOrder[e2.getTarget().getIndex()];
    r = Sorting.compare(p1, p2);
    if (r != 0) return r;

    p1 = data.positions[index1];
    p2 = data.positions[index2];
    r = Sorting.compare(p1, p2);
    if (r != 0) return r;

    p1 = data.levels[index1];
    p2 = data.levels[index2];
    // The same positive-first rule applies; when both levels are non-positive the edges compare
    // equal.
    if (p1 > 0) {
      if (p2 > 0) return Sorting.compare(p1, p2);
      else return -1;
    } else {
      return (p2 > 0) ? 1 : 0;
    }
  }
}
