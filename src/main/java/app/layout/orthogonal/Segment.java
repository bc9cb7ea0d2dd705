package app.layout.orthogonal;

import app.graph.Edge;

/** A channel segment of an edge: at x, from low to high. */
class Segment {
  final Edge edge;
  /**
   * Only x changes after construction; low and high stay fixed.
   */
  double x;
  final double low;
  final double high;

  Segment(Edge edge, double x, double low, double high) {
    this.edge = edge;
    this.x = x;
    this.low = low;
    this.high = high;
  }

  static void setX(Segment segment, double x) {
    segment.x = x;
  }
}
