package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class provide an ordering for edges that are connected to
 * <code>focus</code> such that
 * <ol>
 * <li>edges to nodes whose rank is below the threshold come before the others and</li>
 * <li>all other edges are sorted by the weights along the parent chains of their opposite nodes.</li>
 * </ol>
 * Edges whose opposite node has no info come last.
 */
final class ConnectionComparator implements Comparator {
  private final Node             anchor;
  private final Map              cache;
  private final Map              infos;
  private final int              threshold;

  private final LayoutContext context;


  /**
   * Creates a new instance for the given settings.
   *
   * @param focus
   *          the node of origin, not part of any comparisson
   * @param theContext
   *          the rankings and connections to evaluate
   * @param theThreshold
   *          the base rank
   * @param theInfos
   *          connectivity information for each level-of-interest node
   */
  ConnectionComparator(final LayoutContext theContext, final Node focus,
      final int theThreshold, final Map theInfos) {
    context = theContext;
    cache = new HashMap();
    infos = theInfos;
    threshold = theThreshold;
    anchor = focus;
  }


  /**
   * {@inheritDoc}
   */
  public int compare(final Object theO1, final Object theO2) {
    final boolean dbg = LayoutFlags.TRACE;
    final Edge con1 = (Edge) theO1;
    final Edge con2 = (Edge) theO2;
    final Node node1 = con1.opposite(anchor);
    final Node node2 = con2.opposite(anchor);
    final NodeInfo ni1 = (NodeInfo) infos.get(node1);
    final NodeInfo ni2 = (NodeInfo) infos.get(node2);
    int arc1 = 0;
    int arc2 = 0;

    // Edges whose opposite node has no info sort after all the others.
    if (ni1 == null) {
      return ni2 == null ? 0 : 1;
    } else if (ni2 == null) {
      return -1;
    }
    // Edges to nodes ranked below the threshold come first.
    if (ni1.rank < threshold) {
      arc1 = 1;
    }
    if (ni2.rank < threshold) {
      arc2 = 1;
    }
    if (arc1 != arc2) {
      return arc1 > arc2 ? -1 : 1;
    }

    // Paths are cached per edge, so a change to infos after the first comparison is not seen.
    int[] path1 = (int[]) cache.get(con1);

    if (path1 == null) {
      path1 = pathOf(con1);
      cache.put(con1, path1);
    }
    int[] path2 = (int[]) cache.get(con2);

    if (path2 == null) {
      path2 = pathOf(con2);
      cache.put(con2, path2);
    }
    int i = 0;
    for (i = 0; i < path1.length && i < path2.length; ++i) {
      if (path1[i] != path2[i]) {
        break;
      }
      if (dbg) {
        break;
      }
    }
    // The larger weight at the first differing position comes first, e.g. [3,5] sorts before
    // [3,2].
    if (i < path1.length && i < path2.length) {
      return Sorting.compare(path2[i], path1[i]);
    }
    // If one path is a prefix of the other, the shorter path comes first.
    return i < path2.length ? -1 : i < path1.length ? 1 : 0;
  }


  private final int[] pathOf(final Edge theOpposite) {
    final boolean dbg = LayoutFlags.TRACE;
    final Node other = theOpposite.opposite(anchor);
    // One slot per rank step between anchor and opposite node, e.g. ranks 2 and 5 give 3 slots.
    final int[] path =
        new int[Math.abs(LayoutContext.of(context).lookup(anchor).getRank()
            - LayoutContext.of(context).lookup(other).getRank())];
    NodeInfo info = (NodeInfo) infos.get(theOpposite.opposite(anchor));

    // Filled from the end along the parent chain, and slots that are not reached stay 0. The chain
    // must not have more links than there are slots.
    for (int i = path.length - 1; info.parent != null; info = info.parent, --i) {
      if (dbg) {
        break;
      }
      path[i] = info.weight;
    }
    return path;
  }

}
