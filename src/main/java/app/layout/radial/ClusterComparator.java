/*
 * Orders nodes ascending by the integer cluster id stored for each in the node map, so a sort
 * groups nodes of one cluster together; ids 2 and 5 give -1.
 */
package app.layout.radial;

import app.graph.Node;
import app.graph.NodeMap;

import java.util.Comparator;

class ClusterComparator implements Comparator {

  private final NodeMap nodeToCluster;
  private final ClusterLayouter owner;

ClusterComparator(ClusterLayouter owner, 
  NodeMap nodeToCluster) {
    this.owner = owner;
    this.nodeToCluster = nodeToCluster;
  }

  public int compare(Object o1, Object o2) {
    Node n1 = (Node) o1;
    Node n2 = (Node) o2;

    if(nodeToCluster.getInt(n1) <
       nodeToCluster.getInt(n2))
      return -1;
    if(nodeToCluster.getInt(n1) >
       nodeToCluster.getInt(n2))
      return 1;
  return 0;
  }
}
