package app.layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/** Orders rectangles column by column: by left, then by top. */
class RectangleYComparator implements Comparator {
  RectangleYComparator(OrthogonalLayouter2 owner) {
  }

  public int compare(Object a, Object b) {
    Rectangle2D r1 = (Rectangle2D) a;
    Rectangle2D r2 = (Rectangle2D) b;
    // Double.compare sorts NaN last. Rectangles with the same left and top compare equal whatever
    // their size.
    int c = Double.compare(r1.getMinX(), r2.getMinX());
    return c != 0 ? c : Double.compare(r1.getMinY(), r2.getMinY());
  }
}
