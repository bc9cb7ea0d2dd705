package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;

/**
 * The layout data of one edge of a layered graph: the original edge, its source node and
 * direction, its routing settings and the coordinate and offset of its vertical run.
 */
class EdgeInfo {
  private final Edge edge;
  private final Node source;
  private final boolean flipped;
  private final EdgeSettings settings;
  private double coordinate;
  private double offset;
  private int depth;

  EdgeInfo(Edge edge, Node source, boolean flipped, EdgeSettings settings) {
    this.edge = edge;
    this.source = source;
    this.flipped = flipped;
    this.settings = settings;
  }

  Edge getEdge() {
    return edge;
  }

  Node getSource() {
    return source;
  }

  /** True if the edge runs against its original direction. */
  boolean isFlipped() {
    return flipped;
  }

  EdgeSettings getSettings() {
    return settings;
  }

  /** The y coordinate of the run that labels are placed along. */
  double getCoordinate() {
    return coordinate;
  }

  /** True if the run lies on the north side of its node. */
  boolean isNorth() {
    return coordinate < 0;
  }

  /** The x offset of the run from its source node. */
  double getOffset() {
    return offset;
  }

  int getDepth() {
    return depth;
  }

  void setRun(double coordinate, double offset, int depth) {
    this.coordinate = coordinate;
    this.offset = offset;
    this.depth = depth;
  }
}
