package app.layout.orthogonal;

import app.table.Fingerprint;

import java.util.Collection;
import java.util.Comparator;

/**
 * Wraps a layout node together with the id of the original graph node,
 * the edge lists rooted at it and its associated items.
 */
class GraphNode {
  // the managed layout node
  private final app.graph.Node layout;
  // the original graph node id
  private final Object nodeId;
  // rooted edges, in insertion order
  private final app.graph.EdgeList pendingEdges;
  // rooted edges, whose cells are handed out to cursors
  private final app.graph.EdgeList orderedEdges;
  // list of segments
  private final app.graph.EdgeList segments;
  // the items associated to this node
  private Collection items;
  // associated point
  private app.geom.Point bounds;
  private static final long seed = Fingerprint.register(
    5563229023900564985L,
    1330965628423543916L,
    null
  ).nextValue(149047528483892L);

  /**
   * Create a new node wrapper.
   * @param layout the managed layout node
   * @param nodeId the id of the original node
   */
  GraphNode(app.graph.Node layout, Object nodeId) {
    this.layout = layout;
    this.nodeId = nodeId;
    this.segments = new app.graph.EdgeList();
    this.items = null;
    this.bounds = null;
    this.pendingEdges = new app.graph.EdgeList();
    this.orderedEdges = new app.graph.EdgeList();
  }
  /**
   * Get the id of the original graph node.
   */
  Object getNodeId() {
    return nodeId;
  }
  /**
   * Get the managed layout node.
   */
  app.graph.Node getLayout() {
    return layout;
  }
  /**
   * Get the segments list.
   */
  app.graph.EdgeList getSegments() {
    return segments;
  }
  /**
   * Get the items associated to the node.
   */
  Collection getItems() {
    // Null until setItems is called.
    return items;
  }
  /**
   * Get the bounds of the node.
   */
  app.geom.Point getBounds() {
    // Null until bounds are set.
    return bounds;
  }
  /**
   * Set the bounds of the node.
   */
  void setBounds(app.geom.Point bounds) {
    this.bounds = bounds;
  }
  /**
   * Get an iterator over edges in the store order.
   */
  app.graph.EdgeCursor pendingIterator() {
    return pendingEdges.cursor();
  }
  /**
   * Get an iterator over edges in the current order.
   */
  app.graph.EdgeCursor orderedIterator() {
    return orderedEdges.cursor();
  }
  /**
   * Get the order list, containing the edges in the current order.
   * Note that this is for internal use only.
   */
  app.graph.EdgeList getOrderedEdges() {
    return orderedEdges;
  }
  /**
   * Get the last edge of the order list.
   */
  app.graph.Edge peekEdge() {
    return orderedEdges.lastEdge();
  }
  /**
   * Sort edges at this node based on given comparator.
   * @param comparator to use for comparing edges at this node
   */
  void sortEdges(Comparator comparator) {
    // Both lists are sorted with the same comparator so that they follow the same ordering.
    pendingEdges.sort(comparator);
    orderedEdges.sort(comparator);
  }
  /**
   * Add the given edge to both edge lists and return the cell of the
   * edge in the order list.
   * Note that this is for
   * internal use only, and shouldn't be called from user-code.
   */
  app.graph.ListCell addEdge(app.graph.Edge edge) {
    pendingEdges.add(edge);
    // Both lists get the edge, but only the order-list cell is returned. removeCursor takes the
    // edge out of that list alone, so the store order keeps every edge ever added.
    return orderedEdges.addCell(edge);
  }
  /**
   * Remove an edge from the order list, based on the cell returned from \ref addEdge.
   * Note that this is for
   * internal use only, and shouldn't be called from user-code.
   */
  void removeCursor(app.graph.ListCell cell) {
    orderedEdges.removeCell(cell);
  }
  /**
   * Check that all edges in the store order map to the same point
   * in the graph owning the layout node.
   */
  boolean isConsistent() {
    app.layout.Graph graph = (app.layout.Graph) layout.owner();
    // The point of the last stored edge is the reference. The node is consistent only if every
    // stored edge maps to an equal point; the reference edge is also compared with itself.
    app.geom.Point roid = PointUtil.copy(graph.pointOf(pendingEdges.lastEdge()));
    boolean isStale = false;
    for (app.graph.EdgeCursor i = pendingEdges.cursor(); i.hasNext();) {
      app.geom.Point rid = PointUtil.copy(graph.pointOf(i.current()));
      if (!roid.equals(rid)) {
        isStale = true;
        break;
      }
      i.advance();
    }
    return !isStale;
  }
  // ------------------------------ Object overrides ------------------
  /**
    * Get the string representation of this object.
    * @return string representation
    */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[node=");
    buf.append(layout);
    buf.append(" id=");
    buf.append(nodeId);
    buf.append("]");
    return buf.toString();
  }
  // ------------------------------- accessors -----------------------
  /**
   * @see getBounds()
   * @see setBounds(app.geom.Point)
   */
  static app.geom.Point setBounds(GraphNode w, app.geom.Point bounds) {
    w.bounds = bounds;
    return bounds;
  }
  /**
   * @see getSegments()
   */
  static app.graph.EdgeList getSegments(GraphNode w) {
    return w.segments;
  }
  /**
   * @see getItems()
   */
  static Collection setItems(GraphNode w, Collection items) {
    w.items = items;
    return items;
  }
}
