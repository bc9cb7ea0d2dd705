package app.layout.edges;

import app.graph.Edge;
import app.util.Sorting;

import java.util.Comparator;

/**
 * A comparator for edges that compares, in this order:
 * <ol>
 * <li>the edge kinds,
 * <li>the edge weights, where edges with a positive weight come before the others,
 * <li>the ranks of the target nodes,
 * <li>the edge flags,
 * <li>the edge priorities, where edges with a positive priority come before the others.
 * </ol>
 * Edges that agree in all of these are considered equal.
 */
final class EdgeOrderComparator2 implements Comparator {
  /**
   * The ranks of the nodes, indexed by node index.
   */
  final int[] ranks;

  /**
   * The types of edges.
   */
  final byte[] kinds;

  /**
   * The flags of edges.
   */
  final byte[] flags;

  /**
   * The edge weights.
   */
  final int[] weights;

  /**
   * The edge priorities.
   */
  final int[] priorities;

  /**
   * Creates a new edge-order comparator.
   *
   * @param ranks      the ranks of the nodes, indexed by node index.
   * @param kinds      the edge kinds, indexed by edge index.
   * @param weights    the edge weights, indexed by edge index.
   * @param flags      the edge flags, indexed by edge index.
   * @param priorities the edge priorities, indexed by edge index.
   */
  EdgeOrderComparator2(int[] ranks, byte[] kinds,
                       int[] weights, byte[] flags,
                       int[] priorities) {
    this.ranks = ranks;
    this.kinds = kinds;
    this.flags = flags;
    this.weights = weights;
    this.priorities = priorities;
  }

  /**
   * Compared arrays are indexed by edge or node index and must cover every edge and node compared.
   */
  public int compare(Object e, Object f) {
    Edge e1 = (Edge) e;
    Edge e2 = (Edge) f;

    //check for the edge kinds
    {
      int eKind = kinds[e1.index()];
      int fKind = kinds[e2.index()];
      int returnValue = Sorting.compare(eKind, fKind);
      if (returnValue != 0) return returnValue;
    }

    //check for edge weights
    {
      int eWeight = weights[e1.index()];
      int fWeight = weights[e2.index()];
      // Positive weights sort ascending ahead of all non-positive ones; non-positive weights count
      // as equal here.
      if (eWeight > 0) {
        if (fWeight > 0) return Sorting.compare(eWeight, fWeight);
        return -1;
      }
      if (fWeight > 0) return 1;
    }

    {
      //check for the rank of the target node
      int eRank = ranks[e1.target().index()];
      // Ranks are indexed by target node index, not by edge index.
      int fRank = ranks[e2.target().index()];
      int returnValue = Sorting.compare(eRank, fRank);
      if (returnValue != 0) return returnValue;
    }

    {
      //check for the edge flags
      int eFlag = flags[e1.index()];
      int fFlag = flags[e2.index()];
      int returnValue = Sorting.compare(eFlag, fFlag);
      if (returnValue != 0) return returnValue;
    }

    {
      // check for edge priority
      int pEdge1 = priorities[e1.index()];
      int pEdge2 = priorities[e2.index()];
      // Positive priorities sort ascending ahead of all non-positive ones, which are treated as
      // equal.
      if (pEdge1 > 0) {
        if (pEdge2 > 0) return Sorting.compare(pEdge1, pEdge2);
        return -1;
      }
      if (pEdge2 > 0) return 1;
    }

    return 0;
  }
}
