/*
 * Orders edges by a primary double per edge. When the owning support reports radial mode, ties are
 * broken by a secondary angle in radians; otherwise ties compare equal.
 */
package app.layout.radial;

import app.geom.MathUtil;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

class RingOrderComparator implements Comparator {
  EdgeMap primary;
  EdgeMap secondary;
  Node reference;

  private final CircularSupport owner;

  RingOrderComparator(CircularSupport owner, EdgeMap primary,
           EdgeMap secondary,
           Node reference) {
    this.owner = owner;
    this.primary = primary;
    this.secondary = secondary;
    this.reference = reference;
  }
  
  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    int result = Sorting.compare
      (primary.getDouble(e1), 
       primary.getDouble(e2));
    if(result != 0) return result;
    if(CircularSupport.isRadial(this.owner)) {
    double s1 = secondary.getDouble(e1);
    double s2 = secondary.getDouble(e2);
    
    if(e1.source() == reference) { // shift angles below the opposite of the reference angle by a full turn
      // The primary value is read as degrees, and the cut is the normalized opposite angle, so a
      // primary of 90 gives normalize(3π/2). A secondary normalized below the cut gains 2π and
      // sorts after those at or above it. Only e1's source decides the shift, which then applies
      // to both edges.
      double angle1 = primary.getDouble(e1);
      angle1 = MathUtil.toRadians(angle1);
      double removed = CircularSupport.normalize(angle1+Math.PI);

      s1 = CircularSupport.normalize(s1);
      s2 = CircularSupport.normalize(s2);

      if(s1 < removed) s1 += Math.PI*2;
      if(s2 < removed) s2 += Math.PI*2;
    }
    
    if(s1 > s2) return 1;
    else if(s2 > s1) return -1;
    return 0;
    }
    return 0;
  }
}
