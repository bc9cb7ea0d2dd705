package app.layout.orthogonal;

import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.geom.Segment;
import app.graph.Node;
import app.layout.Graph;

/** A candidate bus track: an axis-parallel segment, the free box it was taken from and an owner node. */
class BusCandidate extends Segment {
  private final boolean outside;
  private final Rectangle2D bounds;
  private final boolean horizontal;
  private Node owner;

  BusCandidate(Segment2D s, boolean outside, Rectangle2D bounds) {
    super(new Point(s.getX1(), s.getY1()), new Point(s.getX2(), s.getY2()));
    this.outside = outside;
    this.bounds = bounds;
    // A single point counts as horizontal; any segment whose ys differ counts as vertical.
    this.horizontal = s.getY1() == s.getY2();
  }

  BusCandidate(Segment2D s) {
    // Not outside; the bounds are the segment's own bounding box.
    this(s, false, s.getBounds2D());
  }

  /** The y of a horizontal track, the x of a vertical one. */
  double getCoordinate() {
    // Taken from the start, which an axis-parallel segment shares with its end.
    return horizontal ? getStart().getY() : getStart().getX();
  }

  double getSpan() {
    return getLength();
  }

  boolean isOutside() {
    return outside;
  }

  Rectangle2D getBounds() {
    return bounds;
  }

  /** Gives the candidate a node of the graph as its owner, so that node maps can hold its data. */
  void bind(Graph graph) {
    // A new owner only when there is none or it belongs to another graph, so rebinding to the same
    // graph keeps node map data.
    if (owner == null || owner.getGraph() != graph) {
      owner = graph.createNode();
    }
  }

  Node getOwner() {
    return owner;
  }
}
