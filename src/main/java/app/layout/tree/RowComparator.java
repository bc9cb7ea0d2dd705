/*
 * Orders edges ascending by the integer row that the provider returns for each edge's target node.
 */
package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

class RowComparator implements Comparator {
  private final BoolDataProvider rowProvider;
  private final EdgeOrderer orderer;

  RowComparator(final EdgeOrderer anOrderer, final BoolDataProvider actRowMap) {
    orderer  = anOrderer;
    rowProvider = actRowMap;
  }

  public int compare(final Object o, final Object o1) {
    final Node n1 = ((Edge)o).getTarget();
    final Node n2 = ((Edge)o1).getTarget();

    int r1 = rowProvider.getInt(n1);
    int r2 = rowProvider.getInt(n2);

    // Comparing instead of subtracting avoids overflow: r1 - r2 wraps for rows of opposite sign
    // that are far apart.
    if (r1 == r2) {
      return 0;
    } else {
      return (r1 < r2) ? -1 : 1;
    }
  }
}
