package app.layout.radial;

import app.graph.Node;
import app.graph.NodeMap;
import app.util.Ordered;

import java.util.Comparator;

/**
 * Higher degree first. Then smaller weight first, but only when the gap exceeds 100. Then
 * ascending rank. Weights within 100 of each other tie.
 */
class CoreOrderComparator implements Comparator, Ordered {

  NodeMap degree;
  NodeMap weight;
  NodeMap rank;

  public CoreOrderComparator(NodeMap degree,
          NodeMap weight,
          NodeMap rank) {
    this.degree = degree;
    this.weight = weight;
    this.rank = rank;
  }

  public int compare(Object o1, Object o2) {
    Node v1 = (Node) o1;
    Node v2 = (Node) o2;
    if(degree.getInt(v1) < 
       degree.getInt(v2))
      return 1;
    else if(degree.getInt(v1) >
            degree.getInt(v2))
      return -1;
    else if(isFarther(weight.getInt(v1),
          weight.getInt(v2)))
      return -1;
    else if(isFarther(weight.getInt(v2),
          weight.getInt(v1)))
      return 1;
    else if(rank.getInt(v1) < 
      rank.getInt(v2))
      return -1;
    else if(rank.getInt(v1) > 
      rank.getInt(v2))
      return 1;
    else
      return 0;
  }
  
  /**
   * Tests whether the first value is smaller than the second
   * by more than 100.
   * @param n1 the value of a node
   * @param n2 the value of another node
   * @return whether the first value is that much smaller
   */
  private boolean isFarther(int n1, int n2) {
    // isFarther(5, 110) is true since 105 > 100, and isFarther(5, 105) is false. For negative n1
    // the sum is taken in double, so n2-n1 cannot overflow int.
    if(n1 < n2) {
      if(n1 > -1)
  return 100.0 < n2-n1;
      else
  return n1+100.0 < n2;
    }
    else
      return false;
  }
}
