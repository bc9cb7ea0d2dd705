/*
 * Compares edges by the measure in the node data of each edge's target, read from the owner's
 * source; equal measures compare as equal.
 */
package app.layout.edges;

class MeasureComparator implements java.util.Comparator {
  private final ComponentSorterOwner owner;

  MeasureComparator(ComponentSorterOwner owner) {
    this.owner = owner;
  }

  public int compare(Object e1, Object e2) {
    int m1 = ComponentSorterOwner.getSource(owner).getNodeData(((app.graph.Edge)e1).target()).getMeasure();
    int m2 = ComponentSorterOwner.getSource(owner).getNodeData(((app.graph.Edge)e2).target()).getMeasure();
    return app.util.Sorting.compare(m1, m2);
  }

}
