package app.layout.radial;

import app.graph.Edge;

import java.util.Comparator;

/**
 * Orders edges by the integer that the owner's edge index map holds for each one, smallest first.
 * Equal indices compare as equal.
 */
class NodeIndexComparator implements Comparator {

  private final EdgeIndexLayouter owner;

NodeIndexComparator(EdgeIndexLayouter owner) {
this.owner = owner;
}

/**
   * Compares two edges using the index information.
   * @param o1 the first edge
   * @param o2 the second edge
   * @return the comparison result
   */
  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    
    int index1 = EdgeIndexLayouter.getEdgeIndices(owner).getInt(e1);
    int index2 = EdgeIndexLayouter.getEdgeIndices(owner).getInt(e2);

    // Comparing explicitly instead of subtracting avoids int overflow when the indices lie far
    // apart.
    if(index1 > index2)
      return 1;
    else if(index1 < index2)
      return -1;
    else
      return 0;
  }
}
