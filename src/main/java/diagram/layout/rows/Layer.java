package diagram.layout.rows;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.edges.ChainElement;
import app.layout.grid.Row;

/**
 * The implementation of our {@link app.layout.edges.ChainElement} interface.
 * 
 */
final class Layer implements ChainElement {

  // The Layer's index in its NodeSequence.
  int          index;

  // The NodeList that manages the Layer's chained Nodes.
  NodeList     nodes;

  // The EdgeList that manages the Layer's chained Edges
  EdgeList     edges;

  // The kind identifier of this Layer.
  byte         kind;

  // The LayerList that is the container of this layer.
  private final LayerList layerList;

  /**
   * Constructor called from the {@link LayerList#createLayer(byte, int)}
   * factory method.
   */
  Layer(LayerList parent, byte kind, int index) {
    this.layerList = parent;
    this.nodes = new NodeList();
    this.edges = new EdgeList();
    this.index = index;
    this.kind = kind;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#addNode(diagram.graph.Node)
   */
  public void addNode(Node n) {
    // The node's info must be a LayerView. Its index is the list size before the add, which keeps
    // indices at 0..size-1 in list order.
    LayerView info = (LayerView) layerList.provider.getNodeInfo(n);
    info.setLayer(this);
    info.setIndex(nodes.size());

    nodes.add(n);
  }

  /** The {@link app.layout.edges.Layer} name of {@link #addNode(Node)}. */
  public void add(Node n) {
    addNode(n);
  }

  /** The {@link app.layout.edges.Layer} name of {@link #getNodes()}. */
  public NodeList getNodeList() {
    return getNodes();
  }

  /** The {@link ChainElement} name of {@link #getNodes()}. */
  public EntryList getList() {
    return getNodes();
  }

  /** The {@link ChainElement} name of {@link #setOrder(EntryList)}. */
  public void setList(EntryList list) {
    setOrder(list);
  }

  /** The {@link ChainElement} name of {@link #getPlacement()}. */
  public Row getRow() {
    return getPlacement();
  }

  /** The {@link ChainElement} name of {@link #getKind()}. */
  public byte getType() {
    return getKind();
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int compareTo(app.layout.edges.Layer other) {
    return app.util.Sorting.compare(getIndex(), other.getIndex());
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#addEdge(diagram.graph.Edge)
   */
  public void addEdge(Edge e) {
    edges.add(e);
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#removeNode(diagram.graph.Node)
   */
  public void removeNode(Node node) {
    Node current;
    int newIndex = 0;
    // Drops every cell holding this exact node and renumbers the remaining nodes consecutively
    // from 0. The removed node's own info is left untouched.
    ListCell cell = nodes.firstCell();

    // Remove node.
    while (cell != null) {
      current = (Node) cell.value();

      if (current == node) {
        // The loop reads next from this cell after removal, so removeCell must leave that link
        // leading to the following cell.
        nodes.removeCell(cell);
      } else {
        ((LayerView) layerList.provider.getNodeInfo(current)).setIndex(newIndex++);
      }

      cell = cell.next();
    }
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#getIndex()
   */
  public int getIndex() {
    // Indices are renumbered lazily. A query on any layer first refreshes every layer in the list.
    if (this.layerList.dirty) {
      this.layerList.updateIndices();
    }

    return this.index;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#getNodes()
   */
  public NodeList getNodes() {
    return this.nodes;
  }
  
  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#getPlacement()
   */
  public Row getPlacement() {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#setPlacement(diagram.layout.placement.Row)
   */
  public void setPlacement(Row row) {
  }
  
  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#getEdges()
   */
  public EntryList getEdges() {
    return this.edges;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#getKind()
   */
  public byte getKind() {
    return this.kind;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#commitLayer()
   */
  public void commitLayer() {
    // A removed layer holds index -1, so committing it a second time throws instead of removing
    // some other layer.
    if (this.index < 0) {
      throw new IllegalStateException();
    }

    // getIndex refreshes stale indices first, so the position removed is this layer's current one.
    this.layerList.removeLayer(getIndex());
  }

  //~--- set methods --------------------------------------------------------

  /*
   * (non-Javadoc)
   * @see app.layout.edges.ChainElement#setOrder(diagram.graph.EntryList)
   */
  public void setOrder(EntryList order) {
    ListCell orderCell;
    ListCell nodeCell;
    Node node;
    int newIndex = 0;

    // Only the count is checked. Existing cells are overwritten in place, and each written node is
    // renumbered by its new position.
    if (order.size() != nodes.size()) {
      throw new IllegalArgumentException();
    }

    for (orderCell = order.firstCell(), nodeCell = nodes.firstCell(); orderCell != null; orderCell = orderCell
        .next(), nodeCell = nodeCell.next()) {
      node = (Node) orderCell.value();
      nodeCell.setValue(node);
      ((LayerView) layerList.provider.getNodeInfo(node)).setIndex(newIndex++);
    }
  }
}
