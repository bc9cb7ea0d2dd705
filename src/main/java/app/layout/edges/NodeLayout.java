/*
 * Holds the layout data of one node: a placement that is never null, a lazily created list of
 * relevant edges, and up to four lazily created port rectangles. getEdgesFor appends an edge and
 * returns its list cell, and addEdge later takes that cell to remove the entry again. getPort
 * builds a port from the given node size on the first request for an index and returns the cached
 * rectangle afterwards, while peekPort only reads the cache.
 */
package app.layout.edges;

import app.geom.DoubleRect;
import app.graph.EntryList;
import app.graph.Edge;
import app.graph.ListCell;
import app.layout.NodeBox;

class NodeLayout extends AbstractLayoutNode implements NodeLayoutData {
  /**
   * The relevant edges of this node, created on demand.
   */
  EntryList edges;

  /**
   * The ports of this node. This field is lazily initialized on demand and
   * containes null values unless a port has been computed previously.
   * @see #getPort(int, NodeSize)
   */
  DoubleRect[] ports;

  /**
   * Placement of this node.
   */
  final Placement placement;

  NodeLayout(LayerInfo graph, LayoutParams box, Placement placement) {
    super(graph, box);
    // A null placement is replaced here, so getPlacement never returns null.
    if (placement == null) placement = Placement.DEFAULT;
    this.placement = placement;
  }

  public Placement getPlacement() {
    return placement;
  }

  public byte getType() {
    return 0;
  }

  public ListCell getEdges() {
    return (edges != null) ? edges.firstCell() : null;
  }

  public ListCell getEdgesFor(Edge edge) {
    if (edges == null) edges = new EntryList();
    return edges.addLast(edge);
  }

  /**
   * Removes the given cell from the list; the list exists only after getEdgesFor has run at least
   * once.
   */
  public void addEdge(ListCell relevantEdges) {
    edges.removeCell(relevantEdges);
  }

  public int getEdgeCount() {
    return (edges != null) ? edges.size() : 0;
  }

  /**
   * Valid indices are 0 to 3; the size is read only on the first call for an index, so later size
   * changes do not alter a cached port.
   */
  public DoubleRect getPort(int index, NodeBox side) {
    if (ports == null) ports = new DoubleRect[4];
    if (ports[index] == null) {
      switch (index) {
        case 0:
          ports[index]
              = new DoubleRect(
              0,
              side.getWidth(),
              0);
          break;
        case 1: {
          ports[index]
              = new DoubleRect(
              0,
              side.getHeight(),
              side.getWidth());
          break;
        }
        case 2:
          ports[index]
              = new DoubleRect(
              0,
              side.getWidth(),
              side.getHeight());
          break;
        case 3:
          ports[index]
              = new DoubleRect(
              0,
              side.getHeight(),
              0);
          break;
        default:
          break;
      }
    }
    return ports[index];
  }

  public DoubleRect peekPort(int index) {
    if (ports == null) return null;
    return ports[index];
  }
}
