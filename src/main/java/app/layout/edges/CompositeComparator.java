/*
 * Orders edges by a fixed chain of tests and returns the first nonzero result: the constrained
 * comparison in EdgeOrdering, then side, then a special case for targets with a negative position,
 * then the target level, the tie comparator, the replaceable fallback, and finally the edge index.
 * positions is indexed by node index. When a target's entry is negative, the edge is judged by the
 * source of a neighbouring edge in its list. Through the ComparatorHolder accessors the fallback
 * can be swapped between sorts.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import app.util.ComparatorHolder;
import app.util.Sorting;

import java.util.Comparator;

final class CompositeComparator implements Comparator, ComparatorHolder {

  private final int[] positions;
  private final ConstraintProvider layoutInfo;

  private final Comparator pathComparator;
  private final Comparator levelComparator;
  private final Comparator bendComparator;
  private final Comparator sideComparator;
  private final Comparator tieComparator;
  private Comparator fallbackComparator;

  CompositeComparator(int[] positions,
                      Comparator pathComparator,
                      Comparator levelComparator,
                      Comparator bendComparator,
                      Comparator sideComparator,
                      Comparator tieComparator,
                      Comparator fallbackComparator,
                      ConstraintProvider layoutInfo) {
    this.positions = positions;
    this.layoutInfo = layoutInfo;
    this.pathComparator = pathComparator;
    this.levelComparator = levelComparator;
    this.bendComparator = bendComparator;
    this.sideComparator = sideComparator;
    this.fallbackComparator = fallbackComparator;
    this.tieComparator = tieComparator;
  }

  public Comparator getFallbackComparator() {
    return fallbackComparator;
  }

  public void setFallbackComparator(Comparator comparator) {
    fallbackComparator = comparator;
  }

  public int compare(Object obj1, Object obj2) {
    Edge e1 = (Edge) obj1;
    Edge e2 = (Edge) obj2;
    Node n1 = e1.source();
    Node n2 = e2.source();

    // case 1
    int comp = EdgeOrdering.compareConstrained(e1, e2, pathComparator, positions,
                                layoutInfo);
    if (comp != 0) {
      return comp;
    }

    // case 2
    comp = sideComparator.compare(e1, e2);
    if (comp != 0) {
      return comp;
    }

    // case 3 - consider position
    Node s1 = e1.target();
    Node s2 = e2.target();
    // Requires e1 to have a next or previous edge; otherwise e is null and e.source() throws.
    if (positions[s1.index()] < 0) {
      Edge e = e1.nextEdge() == null ? e1.prevEdge() : e1.nextEdge();
      Node an1 = e.source();

      if (positions[s2.index()] < 0) {
        Edge oe = e2.nextEdge() == null ? e2.prevEdge() : e2.nextEdge();
        Node an2 = oe.source();

        int comp1 = levelComparator.compare(n1, an1);
        int comp2 = levelComparator.compare(n2, an2);
        // The levels of sources and anchors decide first when they point in opposite directions:
        // comp1 = -1 with comp2 = 1 returns 1. A comp1 of 0 takes the else branch.
        if (comp1 < 0) {
          if (comp2 > 0) {
            return 1;
          }
        } else {
          if (comp2 < 0) {
            return -1;
          }
        }

        // The arguments are swapped, so the anchors are ordered opposite to levelComparator. The
        // bend and side checks below use the same reversal.
        comp = levelComparator.compare(an2, an1);
        if (comp != 0) {
          return comp;
        }

        comp = bendComparator.compare(oe, e);
        if (comp != 0) {
          return comp;
        }

        comp = sideComparator.compare(oe, e);
        if (comp != 0) {
          return comp;
        }

        // The target index order is multiplied by comp1, so its sign flips when comp1 is positive
        // and the result is 0 when comp1 is 0.
        return Sorting.compare(s1.index(), s2.index()) * comp1;
      } else {
        // Only e1's target is negative, and the anchor-versus-source level is returned directly,
        // even when it is 0, so the later tests are skipped.
        comp = levelComparator.compare(an1, n1);
        return comp;
      }
    } else if (positions[s2.index()] < 0)
    {
      Edge e = e2.nextEdge() == null ? e2.prevEdge() : e2.nextEdge();
      Node an2 = e.source();
      return levelComparator.compare(n2, an2);
    }

    // case 4
    comp = levelComparator.compare(s1, s2);
    if (comp != 0) {
      return comp;
    }

    // case 5
    comp = tieComparator.compare(e1, e2);
    if (comp != 0) {
      return comp;
    }

    // case 6
    comp = fallbackComparator.compare(e1, e2);
    if (comp != 0) {
      return comp;
    }

    // case 7
    return Sorting.compare(e1.index(), e2.index());
  }
}
