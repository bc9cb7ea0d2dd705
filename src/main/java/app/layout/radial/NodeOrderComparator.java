/*
 * Orders nodes ascending by degree and, among equal degrees, by descending graph index, so of two
 * degree-3 nodes with indices 4 and 7, the one with index 7 comes first.
 */
package app.layout.radial;

import app.graph.Node;

import java.util.Comparator;

class NodeOrderComparator implements Comparator {

  private final ClusterOrdering owner;

NodeOrderComparator(ClusterOrdering owner) {
    this.owner = owner;
  }

  public int compare(Object o1, Object o2) {
    Node n1 = (Node) o1;
    Node n2 = (Node) o2;
    
    if(n1.degree() < n2.degree())
      return -1;
    else if(n1.degree() > n2.degree())
      return 1;
    else if(n1.index() < n2.index())
    return 1;
    else if(n1.index() > n2.index())
      return -1;
    else
      return 0;
  }
}
