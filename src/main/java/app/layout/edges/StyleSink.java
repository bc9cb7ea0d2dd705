package app.layout.edges;

import app.graph.Edge;

/**
 * Receives the port flag chosen for an end of an edge.
 */
interface StyleSink {
  /**
   * atSource tells which end of the edge the flag belongs to.
   */
  void apply(Edge edge, boolean atSource, app.layout.ByteFlag flag);
}
