package app.layout.orthogonal;

import app.geom.Segment;
import app.graph.Edge;

/** One segment of an edge path, for the sweep. */
class LayoutEdge {
  private final Edge edge;
  private final Segment segment;

  LayoutEdge(Edge edge, Segment segment) {
    this.edge = edge;
    this.segment = segment;
  }

  Segment getSegment() {
    return segment;
  }

  /**
   * Static accessor; several LayoutEdges may carry the same edge, one per segment.
   */
  static Edge getEdge(LayoutEdge le) {
    return le.edge;
  }
}
