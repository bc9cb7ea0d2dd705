package app.layout.organic;

import app.graph.Node;
import app.util.Ordered;
import app.util.Sorting;

import java.awt.Rectangle;
import java.util.Comparator;

/**
 * Compares nodes by the vertical centers of their rectangles.
 * Overlapping nodes on different sides are ordered by side first.
 * In case of an exact match, the node indices are compared in reverse order.
 */
final class NodeOrderComparator implements Comparator, Ordered {
  private final OrganicCoreLayouter owner;

  /**
   * Initializes a new instance of this class.
   *
   * @param owner the enclosing layout accessor.
   */
  NodeOrderComparator(OrganicCoreLayouter owner) {
    this.owner = owner;
  }

  /**
   * A negative integer, zero, or a positive integer as the first node is
   * less than, equal to, or greater than the second.<br/>
   *
   * @param o1 first node.
   * @param o2 second node.
   *
   * @return a negative integer, zero, or a positive integer as the first node is
   *         less than, equal to, or greater than the second.<br/>
   */
  public int compare(Object o1, Object o2) {
    final Node n1 = (Node) o1;
    final Rectangle r1 = OrganicCoreLayouter.getRectangles(owner)[n1.getIndex()];

    final Node n2 = (Node) o2;
    final Rectangle r2 = OrganicCoreLayouter.getRectangles(owner)[n2.getIndex()];

    boolean left = OrganicCoreLayouter.isLeftSide(owner, n1);
    // Nodes on different sides whose rectangles share an x range are ordered by side before their
    // centers are compared.
    if (left != OrganicCoreLayouter.isLeftSide(owner, n2) && (r1.x <= r2.x + r2.width && r1.x + r1.width >= r2.x)) {
      if (left) {
        // A left-side node goes after the other node only when it lies fully below it; otherwise
        // it goes first.
        return r2.y + r2.height < r1.y ? 1 : -1;
      } else {
        return r1.y + r1.height < r2.y ? -1 : 1;
      }
    }
    // Otherwise nodes are ordered by vertical center: rectangles with y 0, height 10 and y 2,
    // height 4 both have center 5 and tie.
    int result = Sorting.compare(r1.y + 0.5d * r1.height, r2.y + 0.5d * r2.height);
    if (result != 0) {
      return result;
    }
    // Ties fall back to node indices in reverse, so the higher index sorts first.
    return Sorting.compare(n2.getIndex(), n1.getIndex());
  }

}
