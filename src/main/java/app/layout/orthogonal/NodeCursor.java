package app.layout.orthogonal;

/**
 * A cursor into the ordered edge list of a \ref GraphNode.
 */
class NodeCursor {
  // the graph node this cursor belongs to
  private final GraphNode graph;
  // the index of this cursor
  private final int index;
  // the internal cursor, into edge list of the graph node
  private app.graph.ListCell cursor;
  // current offset coordinate
  private double coord;
  /**
   * Create a new cursor for the given edge.
   * @param edge the edge to add to the graph node
   * @param graph the graph node this cursor belongs to
   * @param index index of this cursor
   */
  private NodeCursor(app.graph.Edge edge, GraphNode graph, int index) {
    // save data:
    this.graph = graph;
    this.index = index;
    // initialize cursor to the cell of the added edge:
    cursor = graph.addEdge(edge);
  }
  /**
   * Release this cursor, removing its cell from the managing graph node.
   */
  private void release() {
    // Only this cursor's cell leaves the order list; the edge stays in the store-order list.
    graph.removeCursor(cursor);
  }

  NodeCursor(app.graph.Edge edge, GraphNode graph, int index, AccessTag tag) {
    // The tag is not used. Delegating registers the edge with the graph node and keeps the
    // returned cell of its order list.
    this(edge, graph, index);
  }

  static double setCoord(NodeCursor nodeCursor, double coord) {
    nodeCursor.coord = coord;
    return coord;
  }

  static double getCoord(NodeCursor nodeCursor) {
    return nodeCursor.coord;
  }

  static int getIndex(NodeCursor nodeCursor) {
    return nodeCursor.index;
  }

  /**
   * Only the held cell is replaced; the node's lists are untouched, and a later release removes
   * this new cell.
   */
  static app.graph.ListCell setCursor(NodeCursor nodeCursor, app.graph.ListCell cursor) {
    nodeCursor.cursor = cursor;
    return cursor;
  }

  static GraphNode getGraph(NodeCursor nodeCursor) {
    return nodeCursor.graph;
  }

  static void releaseCursor(NodeCursor nodeCursor) {
    nodeCursor.release();
  }
}
