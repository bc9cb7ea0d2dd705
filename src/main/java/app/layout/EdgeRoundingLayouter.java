package app.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.ListCell;
import app.geom.MathUtil;
import app.geom.Point;

/**
 * Optimizes edge paths by removing unnecessary bend points.
 * Bends that are collinear with their neighbours, either exactly or after
 * rounding the coordinates, are removed.
 */
public class EdgeRoundingLayouter extends AbstractLayoutStage
{
  private double scalingFactor;
  private boolean simplifyCollinear;

  /**
   * Distance below which subsequent points count as duplicates.
   */
  private static final double DUPLICATE_TOLERANCE = 1.0e-6;


  /**
   * Check whether this layout stage can handle the layout graph in the desired way, if used on a manual call to doLayout().
   */
  @Override
  public boolean canLayout(final Graph graph)
  {
    return true;
  }

  /**
   *  Instantiates an layout stage
   */
  public EdgeRoundingLayouter()
    {
  // The scaling factor is used as a power of ten in roundPoint, so the default of 2 rounds
  // coordinates to hundredths.
  scalingFactor = 2.0;
    }

  /**
   * Get the scaling factor for edge rounding.
   * @return the scaling factor for edge rounding.
   */
  public double getScalingFactor()
  {
    return scalingFactor;
  }

  /**
   * Set the scaling factor for edge rounding.
   * If i sis the argument's value, the rounding for edge coordinates
   * will be done at the i'th post-coma digit.
   */
  public void setScalingFactor(final double scalingFactor)
  {
    // Zero and negative factors are rejected here; fractional factors are accepted and give a
    // non-integer power of ten.
    if (scalingFactor <= 0) {
      throw new IllegalArgumentException("Scaling factor needs to be greater than zero: " + scalingFactor);
    }
    this.scalingFactor = scalingFactor;
  }

  /**
   * Gets whether collinear bend points are only removed if the path keeps its direction through them.
   * @return whether collinear bend points are only removed when running in the same direction.
   */
  public boolean getSimplifyCollinear()
  {
    return simplifyCollinear;
    }

  /**
   * Sets whether collinear bend points are only removed if the path keeps its direction through them.
   * If disabled, nearly duplicate points are removed before collinear bends are removed.
   */
  public void setSimplifyCollinear(final boolean simplifyCollinear)
  {
    this.simplifyCollinear = simplifyCollinear;
  }

  @Override
  public void doLayout(final Graph graph) {
    layoutChild(graph);

    final EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      PointSequence bends = graph.getBends(e);
      // Edges without bends are left alone. Otherwise the list holds source, bends and target, so
      // it always has at least three points and every bend has a neighbour on each side.
      if (bends.size() >= 1) {
        //copy source point, all bends and target point to one list
        EntryList bl = new EntryList();
        bl.add(graph.getSourcePoint(e));
        for (int j = 0; j < bends.size(); ++j) {
          bl.add(bends.getPoint(j));
        }
        bl.add(graph.getTargetPoint(e));

        // The size before simplification shows whether anything was removed, so unchanged edges
        // never get setBends.
        int oldsize = bl.size();

        if (!simplifyCollinear) {
          //we first remove duplicate points
          removeDuplicateBends(bl);
        }
        //now remove all bends that are collinear with their neighbours
        ListCell lc1 = bl.firstCell();
        Point p1 = (Point) lc1.getValue();
        ListCell lc = lc1.next();
        Point p = (Point) lc.getValue();
        ListCell next = lc.next();
        // p1 is the last kept point, p is the candidate and p2 follows it. After a removal p1
        // stays where it is, so the next candidate is tested against the same anchor. The target
        // is never a candidate, so source and target always survive.
        while (next != null) {
          Point p2 = (Point) next.getValue();
          ListCell next_next = next.next();
          //test (p1,p) line
          if (isCollinear(p1, p, p2)) {
            //remove p
            bl.removeCell(lc);
            p = p2;
            lc = next;
            next = next_next;
          } else if (isCollinear(roundPoint(p1), roundPoint(p), roundPoint(p2))) {
            //remove p
            bl.removeCell(lc);
            p = p2;
            lc = next;
            next = next_next;
          } else {
            //test next point
            p1 = p;
            p = p2;
            lc = next;
            next = next_next;
          }
        }
        if (oldsize != bl.size()) {
          // The source and target were only added as anchors and must be removed before the list
          // is stored as bends.
          bl.popFirst();
          bl.popLast();
          graph.setPoints(e, bl);
        }
      }
      ec.next();
    }
  }

  /**
   * Removes subsequent points that are closer together than {@link #DUPLICATE_TOLERANCE}.
   */
  private static void removeDuplicateBends(final EntryList bl) {
    // With only source and target there are no bends to merge.
    if (bl.size() > 2) {
      ListCell last = bl.lastCell();
      // skip source.
      ListCell lc1 = bl.firstCell();
      Point p1 = (Point) lc1.getValue();

      // iterate list from second to last
      ListCell next = lc1.next();
      while (next != null) {
        Point p2 = (Point) next.getValue();

        // test if the point is too close to the previous point
        if (next != last && Point.distance(p1, p2) < DUPLICATE_TOLERANCE) {
          //remove p2
          bl.removeCell(next);
          // keep old p1 as previous point
        } else {
          // Only a kept point becomes the new reference, so a run of points that are all close
          // together collapses onto its first point.
          p1 = p2;
        }
        next = next.next();
      }
    }
  }

  
  private boolean isCollinear(Point p1, Point p2, Point p3)
  {
    if (MathUtil.areCollinear(p1, p2, p3)) {
      if (!simplifyCollinear || isSameDirection(p1, p2, p3)) {
          return true;
      }
    }
    return false;
  }

  private boolean isSameDirection(Point p1, Point p2, Point p3)
  {
    // The y and x steps are compared by sign. Equal coordinates count as "not larger". A path that
    // folds back on itself along one line is collinear but fails this test.
    final boolean larger1 = p1.y > p2.y;
    final boolean larger2 = p2.y > p3.y;
    //check for symmetry or all equal
    if (larger1 == larger2) {
      final boolean largerx1 = p1.x > p2.x;
      final boolean largerx2 = p2.x > p3.x;
      //check if bends occur after each other
      return largerx1 == largerx2;
    } else {
      return false;
    }
  }





  /**
   * Rounds the given point to scalingFactor digits.
   * @param p the point to round
   * @return the rounded point
   */
  private Point roundPoint(final Point p) {
    // With a factor of 2, f = 100 and 3.14159 becomes rint(314.159) / 100 = 3.14. Math.rint rounds
    // exact halves to the even neighbour.
    double f = Math.pow(10, scalingFactor);
    double x = Math.rint(p.getX() * f) / f;
    double y = Math.rint(p.getY() * f) / f;
    return new Point(x, y);
  }


}
