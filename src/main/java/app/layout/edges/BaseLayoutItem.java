/*
 * Per-node layering data: a fixed layer info, replaceable params, the layer and level the node
 * sits in, its group node and the edge cells it has been given. Several getters are aliases of one
 * field: the rank, layer and layer index all return the level, and the node, owner and parent node
 * all return the group. The current cell supplies the edge, while the cell list keeps every edge
 * info ever set.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.LabelLayoutData;

/**
 * Node data with its layer hint, swimlane, layer, level, group and edge cells.
 */
abstract class BaseLayoutItem {
  private final LayerInfo layerInfo;
  private LayoutParams params;
  private Layer segment;
  private int level;
  private Node group;
  private ListCell cell;
  /**
   * Edge infos of every cell passed to setCell, each kept once and never removed here; cellOf,
   * getFirstCell and size read this list.
   */
  private final EntryList cells = new EntryList();
  private LabelLayoutData labelData = LabelLayoutData.EMPTY;
  private final PortAnchor anchor = new PortAnchor();

  BaseLayoutItem(LayerInfo layerInfo, LayoutParams params) {
    this.layerInfo = layerInfo;
    this.params = params;
  }

  public NodeStyle getStyle() {
    return NodeStyle.DEFAULT;
  }

  public LayoutParams getParams() {
    return params;
  }

  public LayoutParams params() {
    return params;
  }

  public void setParams(LayoutParams params) {
    this.params = params;
  }

  public LayerInfo getLayerInfo() {
    return layerInfo;
  }

  public LayerInfo layerInfo() {
    return layerInfo;
  }

  /**
   * Casts this item itself, so it only succeeds when the concrete subclass implements Segment.
   */
  public Segment getSegment() {
    return (Segment) this;
  }

  public void setSegment(Layer segment) {
    this.segment = segment;
  }

  /** The edge of the current cell. */
  public Edge getEdge() {
    return cell == null ? null : (Edge) cell.getInfo();
  }

  public Edge edge() {
    return getEdge();
  }

  public void setCell(ListCell cell) {
    // A null cell clears the current edge but leaves the collected infos as they are.
    this.cell = cell;
    if (cell != null && !cells.contains(cell.getInfo())) cells.add(cell.getInfo());
  }

  public ListCell cellOf(Edge edge) {
    return cells.findCell(edge);
  }

  public ListCell getFirstCell() {
    return cells.firstCell();
  }

  public int size() {
    return cells.size();
  }

  /** The nodes of the layer this item belongs to. */
  public NodeList getNodes() {
    // Without a layer a new empty list comes back, so changes made to it are not kept.
    return segment == null ? new NodeList() : segment.getNodeList();
  }

  public Node getNode() {
    return group;
  }

  public Object getData() {
    return segment;
  }

  public Node getOwner() {
    return group;
  }

  public Node getParentNode() {
    return group;
  }

  public void setGroup(Node group) {
    this.group = group;
  }

  public NodeSequence getSequence() {
    return null;
  }

  public int getRank() {
    return level;
  }

  public int layer() {
    return level;
  }

  public int getLayerIndex() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  /** The position of this item's group node within its layer, -1 if it is not there. */
  public int getOrder() {
    return group == null ? -1 : getNodes().indexOf(group);
  }

  /**
   * Reads the type of getStyle, which is the default style unless a subclass overrides it.
   */
  public byte getMode() {
    return getStyle().getType();
  }

  public byte type() {
    return getMode();
  }

  public byte getType() {
    return getMode();
  }

  public PortAnchor getAnchor() {
    return anchor;
  }

  public LabelLayoutData getLabelData() {
    return labelData;
  }
}
