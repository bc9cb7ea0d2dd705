/*
 * Orders edges by their source port constraint: weak constraints with side 8 rank first, those
 * with side 4 rank last, and all others sit between. Ties fall back to source x.
 */
package routing;

import app.graph.Edge;
import app.geom.Point;
import app.layout.Graph;
import app.layout.ByteFlag;
import app.util.Sorting;

import java.util.Comparator;

public class PortOrderComparator implements Comparator
{
  private static final int ZERO = 0;
  private static final int NEGATIVE = -1;
  private static final int POSITIVE = 1;

  public int compare(Object obj1, Object obj2)
  {
    Edge e1 = (Edge)obj1;
    Edge e2 = (Edge)obj2;

    Graph graph = (Graph)e1.getGraph();
    ByteFlag p1 = ByteFlag.getSourceConstraint(graph, e1);
    ByteFlag p2 = ByteFlag.getSourceConstraint(graph, e2);

    int r1 = rankOf(p1);
    int r2 = rankOf(p2);

    if (r1 != r2)
      return Sorting.compare(r1, r2);

    Point c1 = graph.getSourcePointAbs(e1);
    Point c2 = graph.getSourcePointAbs(e2);

    if (r1 == 0 || c1.getX() != c2.getX())
      return Sorting.compare(c1.getX(), c2.getX());

    // With the same nonzero rank and the same source x, rank -1 sorts by ascending source y and
    // rank 1 by descending y.
    return r1 == NEGATIVE ?
      Sorting.compare(c1.getY(), c2.getY()) : - Sorting.compare(c1.getY(), c2.getY());
  }

  private int rankOf(ByteFlag port)
  {
    // Null or strong constraints count as rank 0.
    if (port != null && ! port.isStrong())
    {
      switch (port.getSide())
      {
        case 8:
          return NEGATIVE;
          
        case 4:
          return POSITIVE;

        default:
          return ZERO;
      }
    }
    else
      return ZERO;
  }

}
