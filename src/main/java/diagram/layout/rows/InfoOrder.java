package diagram.layout.rows;

import app.graph.Node;
import app.util.Sorting;
import diagram.graph.Graph;

import java.util.Comparator;

/**
 * Orders nodes by the work they have left in the given tracker (least first), then by index.
 */
class InfoOrder implements Comparator {
  private final Graph info;

  InfoOrder(Graph info) {
    this.info = info;
  }

  public int compare(Object o1, Object o2) {
    Node n1 = (Node) o1;
    Node n2 = (Node) o2;
    int result = Sorting.compare(n1.remaining(), n2.remaining());
    // Equal counts fall back to index order, so ties get a fixed order.
    return result != 0 ? result : Sorting.compare(n1.index(), n2.index());
  }
}
