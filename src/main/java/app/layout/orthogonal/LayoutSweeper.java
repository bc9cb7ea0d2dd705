package app.layout.orthogonal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.graph.Edge;

/**
 * Sweeps over vertical edge segments from left to right and ranks their edges by the x of their
 * segment; an edge with several segments keeps the rank of its last one.
 */
class LayoutSweeper {
  private final int[] ascending;
  private final int[] descending;

  /**
   * @param layoutEdges the LayoutEdge segments to rank
   * @param edgeCount one more than the largest edge index
   */
  LayoutSweeper(List layoutEdges, int edgeCount) {
    List events = new ArrayList();
    for (int i = 0; i < layoutEdges.size(); i++) {
      LayoutEdge le = (LayoutEdge) layoutEdges.get(i);
      // Only the start x of each segment is keyed; the end point plays no part.
      events.add(new SweepEvent(SweepKey.TYPE_START, le.getSegment().getStart().getX(), le));
    }
    Collections.sort(events);
    ascending = new int[edgeCount];
    descending = new int[edgeCount];
    for (int i = 0; i < events.size(); i++) {
      Edge e = LayoutEdge.getEdge(((SweepEvent) events.get(i)).getSegment());
      // Later segments of the same edge overwrite earlier ranks; edges with no segment keep 0 in
      // both arrays.
      ascending[e.getIndex()] = i;
      // Mirror rank: with 3 segments, rank 0 ascending is rank 2 descending.
      descending[e.getIndex()] = events.size() - 1 - i;
    }
  }

  static int[] ascendingRanks(LayoutSweeper sweeper) {
    return sweeper.ascending;
  }

  static int[] descendingRanks(LayoutSweeper sweeper) {
    return sweeper.descending;
  }
}
