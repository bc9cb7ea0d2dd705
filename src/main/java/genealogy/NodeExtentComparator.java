package genealogy;

import app.layout.Graph;
import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

/**
 * NodeExtentComparator compares nodes by the rank the layout graph reports for them.
 */
class NodeExtentComparator implements Comparator {
  private Graph layoutDP;

  private final FamilyTreeCore core;

  NodeExtentComparator(FamilyTreeCore core, Graph layoutDP) {
    this.core = core;
    this.layoutDP = layoutDP;
  }

  /**
   * Both arguments are cast to Node, so sorting a list holding anything else throws
   * ClassCastException. Only the layout rank counts.
   */
  public int compare(Object o1, Object o2) {
    return Sorting.compare(layoutDP.getNodeRank((Node) o1),
                           layoutDP.getNodeRank((Node) o2));
  }
}
