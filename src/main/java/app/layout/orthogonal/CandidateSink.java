/*
 * Collects the rectangles CandidateFinder reports by appending each, in order, to the destination
 * list given at construction.
 */
package app.layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.List;

/** Receives the free rectangles that CandidateFinder reports. */
class CandidateSink {
  private final BusRouteBuilder owner;
  private final List dest;

  CandidateSink(BusRouteBuilder owner, List dest) {
    this.owner = owner;
    this.dest = dest;
  }

  void add(Rectangle2D r) {
    dest.add(r);
  }
}
