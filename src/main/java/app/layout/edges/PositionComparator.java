/*
 * Orders nodes by their entry in positions, decoding a negative entry -(p+1) back to p: -1 counts
 * as 0 and -4 as 3. A marked position therefore compares equal to the same unmarked one.
 */
package app.layout.edges;

import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

final class PositionComparator implements Comparator {
  final int[] positions;

  PositionComparator(int[] positions) {
    this.positions = positions;
  }
	
  public int compare(Object obj1, Object obj2) {
    int i = positions[((Node) obj1).index()];
    int j = positions[((Node) obj2).index()];
			
    if (i < 0) {
      i = -(i + 1);
    }
    if (j < 0) {
      j = -(j + 1);
    }
			
    return Sorting.compare(i, j);
  }
}
