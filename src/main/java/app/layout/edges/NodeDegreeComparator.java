/*
 * Compares edges by the entry at their target node's index in the owner's degree array, cast to
 * int; edges with the same target always compare as equal.
 */
package app.layout.edges;

/**
 * Orders edges by the value stored for their target node.
 */
class NodeDegreeComparator implements java.util.Comparator {
  private final NodeDegrees owner;
  
  NodeDegreeComparator(NodeDegrees owner) {
    this.owner = owner;
  }

  public int compare(Object o1, Object o2) {
    app.graph.Edge e1 = (app.graph.Edge)o1;
    app.graph.Edge e2 = (app.graph.Edge)o2;
    int i1 = (int) NodeDegrees.getDegrees(owner)[e1.target().index()];
    int i2 = (int) NodeDegrees.getDegrees(owner)[e2.target().index()];

    return app.util.Sorting.compare(i1, i2);
  }
}
