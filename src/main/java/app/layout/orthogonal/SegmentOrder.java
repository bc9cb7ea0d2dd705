/*
 * Sorts geometry segments longest first; the constructor ignores its owner.
 */
package app.layout.orthogonal;

import java.util.Comparator;

import app.geom.Segment;

/** Orders segments by length, longest first. */
class SegmentOrder implements Comparator {
  SegmentOrder(BusRouteBuilder owner) {
  }

  public int compare(Object a, Object b) {
    // Swapping a and b makes longer lengths sort first.
    return Double.compare(((Segment) b).getLength(), ((Segment) a).getLength());
  }
}
