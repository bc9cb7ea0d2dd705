package layout.router.polyline;

import app.graph.EntryList;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths that run together up to a position: split() gives the nodes at that position parallel
 * lanes (the shared range cut into equal parts, in path order, kept apart by the edge distance of
 * the cost model where the range allows) and returns the groups of paths that still run together
 * at the next position.
 */
class CandidateGroup {
  private final List sets;
  private final int index;
  private final CostModel model;

  CandidateGroup(List labelSets, int index, CostModel model) {
    this.sets = labelSets;
    this.index = index;
    this.model = model;
  }

  EntryList split() {
    EntryList result = new EntryList();
    List nodes = new ArrayList();
    Interval shared = null;
    for (int i = 0; i < sets.size(); i++) {
      RoutePath path = ((LabelSet) sets.get(i)).getPath();
      // A path that ends before this position stops the split for the whole group, and no lane is
      // set.
      if (index >= path.size()) {
        return result;
      }
      PathNode n = path.getNode(index);
      Interval r = n.getRange();
      // A node without a range, or one disjoint from the range shared so far, also ends the split
      // with nothing changed.
      if (r == null || (shared != null && !r.intersects(shared))) {
        return result;
      }
      shared = shared == null ? r : new Interval(Math.max(shared.getMin(), r.getMin()), Math.min(shared.getMax(), r.getMax()));
      nodes.add(n);
    }
    int k = nodes.size();
    // The gap is at most a (k+1)-th of the shared length, so each lane keeps a positive width.
    // Example: length 30, two paths, edge distance 20: gap 10, width 10, lanes [min, min+10] and
    // [min+20, min+30].
    double gap = Math.min(model.getEdgeDistance(), shared.getLength() / (k + 1));
    double width = (shared.getLength() - (k - 1) * gap) / k;
    for (int i = 0; i < k; i++) {
      double lo = shared.getMin() + i * (width + gap);
      ((PathNode) nodes.get(i)).setRange(new Interval(lo, lo + width));
    }
    // the paths that enter the same cell the same way at the next position stay together
    List rest = new ArrayList(sets);
    while (!rest.isEmpty()) {
      LabelSet first = (LabelSet) rest.remove(0);
      // A path that ends at this position joins no group.
      if (index + 1 >= first.getPath().size()) {
        continue;
      }
      List together = new ArrayList();
      together.add(first);
      for (int i = rest.size() - 1; i >= 0; i--) {
        RoutePath p = ((LabelSet) rest.get(i)).getPath();
        if (index + 1 < p.size() && p.getNode(index + 1).equals(first.getPath().getNode(index + 1))) {
          // Inserting at index 1 while walking backward keeps the group in the order of the list,
          // so lanes follow path order.
          together.add(1, rest.remove(i));
        }
      }
      // A path alone at the next position needs no further lanes.
      if (together.size() > 1) {
        result.add(new CandidateGroup(together, index + 1, model));
      }
    }
    return result;
  }
}
