/*
 * Compares edges by the entry at their target node's index in the owner's index array, so edges
 * sharing a target compare as equal.
 */
package app.layout.edges;

/**
 * Orders edges by the index stored for their target node.
 */
class NodeIndexComparator implements java.util.Comparator {
  private final OrderIndex owner;
  
  NodeIndexComparator(OrderIndex owner) {
    this.owner = owner;
  }

  public int compare(Object o1, Object o2) {
    app.graph.Edge e1 = (app.graph.Edge)o1;
    app.graph.Edge e2 = (app.graph.Edge)o2;
    int i1 = OrderIndex.getIndices(owner)[e1.target().index()];
    int i2 = OrderIndex.getIndices(owner)[e2.target().index()];

    return app.util.Sorting.compare(i1, i2);
  }
}
