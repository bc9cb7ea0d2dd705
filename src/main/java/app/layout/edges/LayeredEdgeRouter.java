package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.ByteFlag;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.PortCandidate;
import app.util.NodeMapFactory;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The item factory of the layered core over one layout graph: it creates the dummy nodes of a
 * layered layout (in a layer, for an edge or a wrapped object), the pieces that an edge is split
 * into, and the data of each node (a {@link Segment}) and edge (an {@link EdgeInfo} that is also
 * its {@link PortInfo}, {@link StyleInfo} and {@link EdgeData}), and it keeps the lane and row
 * boxes. {@link #getConstraintProvider()} reads that data.
 * <p>
 * A piece of an edge runs from the first node to the second for {@code mergeEdges}, and from the
 * second to the first for {@code splitEdge}, whose flags name the end at the first and at the
 * second node; the original edge is hidden while it has pieces.
 */
public class LayeredEdgeRouter implements EdgeRouter {
  private final Graph graph;
  private final EdgeSettings settings;
  /**
   * Node and edge data made by this router; getConstraintProvider reads these two maps.
   */
  private final NodeMap nodeData = NodeMapFactory.createNodeMap();
  private final EdgeMap edgeData = NodeMapFactory.createEdgeMap();
  /** The edge a dummy node stands for, or the object a node wraps. */
  private final NodeMap represented = NodeMapFactory.createNodeMap();
  /** The original of each piece. */
  private final EdgeMap originals = NodeMapFactory.createEdgeMap();
  /**
   * Keys come from boxKey; lane and row boxes live in separate maps, so one index may have both.
   */
  private final Map lanes = new HashMap();
  private final Map rows = new HashMap();

  public LayeredEdgeRouter(Graph graph, EdgeSettings settings) {
    this.graph = graph;
    this.settings = settings;
  }

  /** The node and edge data this factory made, as the layout stages read it. */
  public ConstraintProvider getConstraintProvider() {
    // A new view on each call, over the same two maps.
    return new OrderingContext(nodeData, edgeData);
  }

  /** An empty layer sequence over this factory's data. */
  public NodeSequence createSequence() {
    return new SequenceChain(getConstraintProvider());
  }

  /** The data of one edge: its original, direction, port constraints and candidates, groups. */
  static final class EdgeRecord extends EdgeInfo implements PortInfo, StyleInfo, EdgeData {
    ByteFlag sourceConstraint;
    ByteFlag targetConstraint;
    Collection sourceCandidates;
    Collection targetCandidates;
    Object sourceGroup;
    Object targetGroup;
    /**
     * Empty while the edge is whole; piece() appends each new piece here.
     */
    List pieces = new ArrayList();

    EdgeRecord(Edge original, Node source, boolean flipped, EdgeSettings settings) {
      super(original, source, flipped, settings);
    }

    public byte getSourceSide() {
      // No constraint at this end gives side 0.
      return sourceConstraint == null ? 0 : sourceConstraint.getSide();
    }

    public byte getTargetSide() {
      return targetConstraint == null ? 0 : targetConstraint.getSide();
    }

    public boolean isReversed() {
      return isFlipped();
    }

    public ByteFlag getSourceConstraint() {
      return sourceConstraint;
    }

    public ByteFlag getTargetConstraint() {
      return targetConstraint;
    }

    public Collection getSourceCandidates() {
      return sourceCandidates;
    }

    public Collection getTargetCandidates() {
      return targetCandidates;
    }

    public ByteFlag getSourcePort() {
      return sourceConstraint;
    }

    public ByteFlag getTargetPort() {
      return targetConstraint;
    }

    /** True while the edge has not been split into pieces. */
    public boolean isLeaf() {
      return pieces.isEmpty();
    }

    public Object getSourceGroup() {
      return sourceGroup;
    }

    public Object getTargetGroup() {
      return targetGroup;
    }

    public ByteFlag getOutPorts() {
      return sourceConstraint;
    }

    public ByteFlag getSourcePortConstraint() {
      return sourceConstraint;
    }

    /** The constraint at the other (target) end. */
    public ByteFlag getAlternateLane() {
      return targetConstraint;
    }

    /** The pieces that end at the original target. */
    public Collection getIncomingEdges() {
      List in = new ArrayList();
      for (int i = 0; i < pieces.size(); i++) {
        // Compared by identity with the current target of the record's edge.
        if (((Edge) pieces.get(i)).target() == getEdge().target()) {
          in.add(pieces.get(i));
        }
      }
      return in;
    }

    /** The pieces that start at the original source. */
    public Collection getOutgoingEdges() {
      List out = new ArrayList();
      for (int i = 0; i < pieces.size(); i++) {
        if (((Edge) pieces.get(i)).source() == getEdge().source()) {
          out.add(pieces.get(i));
        }
      }
      return out;
    }

    public EdgeStyle getStyle() {
      // A new style object on each call.
      return new EdgeStyle(new LineCode((byte) 0), 1.0);
    }
  }

  // ---- lane and row boxes

  private static Object boxKey(boolean vertical, int index) {
    // Example: a vertical box with index 3 gets "v3", a horizontal one "h3".
    return (vertical ? "v" : "h") + index;
  }

  public ChainElement getLaneBox(boolean vertical, int index) {
    return (ChainElement) lanes.get(boxKey(vertical, index));
  }

  public ChainElement getRowBox(boolean vertical, int index) {
    return (ChainElement) rows.get(boxKey(vertical, index));
  }

  public void setLaneBox(ChainElement box, boolean vertical) {
    // Stored under the index the box has now; a box with the same index and direction is replaced.
    lanes.put(boxKey(vertical, box.getIndex()), box);
  }

  /** The lane box with the index, else the row box. */
  public ChainElement findBox(boolean vertical, int index) {
    ChainElement box = getLaneBox(vertical, index);
    return box != null ? box : getRowBox(vertical, index);
  }

  public void setBox(ChainElement box, boolean vertical) {
    rows.put(boxKey(vertical, box.getIndex()), box);
  }

  // ---- nodes

  public void attachNode(Node node) {
    // Hiding and unhiding leave the node's data in place.
    graph.unhideNode(node);
  }

  public void detachNode(Node node) {
    graph.hideNode(node);
  }

  public Node createNode(Edge edge, boolean isDummy) {
    return createNodeAt(edge, isDummy, null);
  }

  public Node createNodeAt(Edge edge, boolean isDummy, LayoutParams layoutParams) {
    Node v = graph.createNode();
    // Dummies get NEW_NODE, the style findInfo checks for.
    nodeData.set(v, new ClassifiedNode((byte) 0, null, layoutParams, isDummy ? NodeStyle.NEW_NODE : NodeStyle.DEFAULT));
    // The edge may be null; a null entry counts as standing for nothing.
    represented.set(v, edge);
    return v;
  }

  public Node createDummyNode() {
    return createNode(null, true);
  }

  /** The edge a dummy node stands for. */
  public Edge getOppositeEdge(Node node) {
    Object e = represented.get(node);
    // Wrapped objects and keys that are not edges give null.
    return e instanceof Edge ? (Edge) e : null;
  }

  public Edge getEdgeOf(Node node) {
    return getOppositeEdge(node);
  }

  public Node insertNode(ChainElement box, Node node, Edge edge) {
    return insertNodeAt(box, node, edge, null);
  }

  public Node insertNodeAt(ChainElement box, Node node, Edge edge, LayoutParams layoutParams) {
    ClassifiedNode data = (ClassifiedNode) getNodeInfo(node);
    // Existing data is reused; only a node without data gets fresh data.
    if (data == null) {
      data = new ClassifiedNode((byte) 0, null, layoutParams, NodeStyle.DEFAULT);
      nodeData.set(node, data);
    }
    // Null params keep the params the data already has.
    if (layoutParams != null) {
      data.setParams(layoutParams);
    }
    data.setSegment(box);
    // The level is the box index at insert time; a later renumbering of the box does not update
    // it.
    data.setLevel(box.getIndex());
    // A null edge keeps whatever the node already stands for.
    if (edge != null) {
      represented.set(node, edge);
    }
    box.add(node);
    return node;
  }

  /** Forgets the node's data and removes it from the graph. */
  public void releaseNode(Node node) {
    // Data is cleared before the node leaves the graph, so later lookups on it find nothing.
    nodeData.set(node, null);
    represented.set(node, null);
    graph.removeNode(node);
  }

  public void removeNode(Node node) {
    // The node's getData is taken as its layer; nodes without data are only released.
    Layer box = (Layer) (getNodeInfo(node) == null ? null : getNodeInfo(node).getData());
    if (box != null) {
      box.getNodeList().remove(node);
    }
    releaseNode(node);
  }

  /** A node in the box that stands for the wrapper object. */
  public Node wrapNode(ChainElement box, Object wrapper) {
    // createDummyNode leaves the node standing for nothing; the wrapper is set afterwards.
    Node v = insertNode(box, createDummyNode(), null);
    represented.set(v, wrapper);
    return v;
  }

  public Node createBundleNode(Layer layer, Object key) {
    Node v = graph.createNode();
    ClassifiedNode data = new ClassifiedNode((byte) 0, null, null, NodeStyle.NEW_NODE);
    data.setSegment(layer);
    data.setLevel(layer.getIndex());
    nodeData.set(v, data);
    represented.set(v, key);
    layer.add(v);
    return v;
  }

  /** A dummy node for the edge in the box, with the given lane params. */
  public Node addNodeAtSide(ChainElement box, Edge edge, LayoutParams layoutParams) {
    // The params go both to the new data and through insertNodeAt, which keeps them.
    return insertNodeAt(box, createNodeAt(edge, true, layoutParams), edge, layoutParams);
  }

  /** A dummy node in the box on the edge: the edge is replaced by two pieces through it. */
  public Node addNodeOnEdge(ChainElement box, Edge edge) {
    Node v = addNodeAtSide(box, edge, null);
    Edge original = originalOf(edge);
    // The first piece keeps the source constraint only when the edge starts at the original's real
    // source; the second keeps the target one likewise.
    mergeEdges(edge.source(), v, original, edge.source() == original.source(), false);
    mergeEdges(v, edge.target(), original, false, edge.target() == original.target());
    // The pieces are made first because piece() reads the original's data; an original is then
    // only hidden, a piece is dropped from the list and removed.
    if (edge != original) {
      ((EdgeRecord) computeStyle(original, false, null)).pieces.remove(edge);
      graph.removeEdge(edge);
    }
    return v;
  }

  /** A dummy node in the box with the size of the area, standing for the edges. */
  public Node routeNodeInArea(ChainElement box, Rectangle2D.Double rect, Edge[] edgeArray) {
    // An empty edge array gives a node that stands for no edge.
    Node v = addNodeAtSide(box, edgeArray.length > 0 ? edgeArray[0] : null, null);
    graph.setSize(v, rect.width, rect.height);
    graph.setLocation(v, rect.x, rect.y);
    return v;
  }

  public Node setNodeType(Node node, ChainElement box, byte boxType) {
    ClassifiedNode old = (ClassifiedNode) getNodeInfo(node);
    // Only the params of the old data survive; its cell and other data are replaced.
    ClassifiedNode data = new ClassifiedNode((byte) 0, null, old == null ? null : old.getParams(), new NodeStyle(boxType));
    data.setSegment(box);
    data.setLevel(box.getIndex());
    nodeData.set(node, data);
    return node;
  }

  /** The node in the box that stands for the edge, or null. */
  public Node getNodeFor(ChainElement box, Edge edge) {
    for (int i = 0; i < box.getNodeList().size(); i++) {
      Node v = (Node) box.getNodeList().get(i);
      // Identity comparison; the first matching node in list order wins.
      if (represented.get(v) == edge) {
        return v;
      }
    }
    return null;
  }

  public Node getNodeAt(ChainElement box, Edge edge, LayoutParams layoutParams) {
    Node v = getNodeFor(box, edge);
    return v != null ? v : addNodeAtSide(box, edge, layoutParams);
  }

  /** The node standing for the key in the box, created (for the edge) when missing. */
  public Node placeNode(Node node, Object key, ChainElement box, Edge edge) {
    if (node == null) {
      node = createNode(edge, true);
    }
    // A key takes precedence over the edge.
    represented.set(node, key != null ? key : edge);
    // A null edge here keeps the key just set.
    return insertNode(box, node, null);
  }

  public Node placeNodeAt(Node node, Object key, ChainElement box, Edge edge) {
    Node v = placeNode(node, key, box, edge);
    // insertNode appended the node; it is moved to the front of the box's list.
    box.getNodeList().remove(v);
    box.getNodeList().add(0, v);
    return v;
  }

  // ---- pieces of edges

  private Edge originalOf(Edge edge) {
    // A piece maps to its original; any other edge is its own original.
    Edge original = (Edge) originals.get(edge);
    return original != null ? original : edge;
  }

  private Edge piece(Node from, Node to, Edge edge, boolean atSource, boolean atTarget) {
    Edge original = originalOf(edge);
    // Creates the original's data from the graph when it has none yet.
    EdgeRecord data = (EdgeRecord) computeStyle(original, false, null);
    Edge p = graph.createEdge(from, to);
    originals.set(p, original);
    // The piece's record names the original and starts at from, with the original's flipped state.
    EdgeRecord pd = new EdgeRecord(original, from, data.isFlipped(), settings);
    // An end that is not at the original's end gets no constraint, candidates or group.
    pd.sourceConstraint = atSource ? data.sourceConstraint : null;
    pd.targetConstraint = atTarget ? data.targetConstraint : null;
    pd.sourceCandidates = atSource ? data.sourceCandidates : null;
    pd.targetCandidates = atTarget ? data.targetCandidates : null;
    pd.sourceGroup = atSource ? data.sourceGroup : null;
    pd.targetGroup = atTarget ? data.targetGroup : null;
    edgeData.set(p, pd);
    // Pieces are listed in creation order.
    data.pieces.add(p);
    // The original stays hidden while it has pieces.
    graph.hideEdge(original);
    return p;
  }

  public Edge mergeEdges(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool) {
    return piece(leftNode, rightNode, edge, isDummy, bool);
  }

  public Edge splitEdge(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool) {
    // Reversed direction: the piece runs from right to left, so the flags swap ends with it.
    return piece(rightNode, leftNode, edge, bool, isDummy);
  }

  public Edge splitEdgeAt(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool) {
    return splitEdge(leftNode, rightNode, edge, isDummy, bool);
  }

  public Edge createSegment(Node from, Node to, Edge original, boolean atSource, boolean atTarget) {
    return piece(from, to, original, atSource, atTarget);
  }

  public Edge createConnector(Node from, Node to, Edge original) {
    return piece(from, to, original, false, false);
  }

  /** A piece between the nodes that keeps both end constraints of the edge. */
  public Edge connectEdge(Node leftNode, Node rightNode, Edge edge) {
    return piece(leftNode, rightNode, edge, true, true);
  }

  /** A new edge between the nodes with data of its own. */
  public Edge joinEdges(Node leftNode, Node rightNode) {
    // Not registered in originals, so the new edge counts as an original of its own.
    Edge e = graph.createEdge(leftNode, rightNode);
    computeStyle(e, false, null);
    return e;
  }

  /** Reverses the edge in the graph and marks it flipped. */
  public Edge reverseEdge(Node leftNode, Node rightNode, Edge edge) {
    EdgeRecord old = (EdgeRecord) computeStyle(edge, false, null);
    // The graph edge and its data are turned together: both ends' constraints, candidates and
    // groups swap, and flipped toggles.
    graph.changeEdge(edge, rightNode, leftNode);
    // The record keeps the edge of the old record.
    EdgeRecord data = new EdgeRecord(old.getEdge(), rightNode, !old.isFlipped(), settings);
    data.sourceConstraint = old.targetConstraint;
    data.targetConstraint = old.sourceConstraint;
    data.sourceCandidates = old.targetCandidates;
    data.targetCandidates = old.sourceCandidates;
    data.sourceGroup = old.targetGroup;
    data.targetGroup = old.sourceGroup;
    edgeData.set(edge, data);
    return edge;
  }

  /** The edge turned back to its original direction if it was flipped. */
  public Edge getReversedEdge(Edge edge) {
    EdgeRecord data = (EdgeRecord) edgeData.get(edge);
    // Turning resets flipped, so a second call returns the edge as it is.
    return data != null && data.isFlipped() ? reverseEdge(edge.source(), edge.target(), edge) : edge;
  }

  /** The edge gets the node as its end in the box's direction: the source for an upper box. */
  public Edge replaceEdge(ChainElement box, Edge edge, Node node) {
    ClassifiedNode source = (ClassifiedNode) getNodeInfo(edge.source());
    // Example: with the source in layer 3, a box with index 2 or 3 makes the node the new source;
    // a box with index 4 makes it the target.
    boolean upper = source != null && box.getIndex() <= source.getLayerIndex();
    graph.changeEdge(edge, upper ? node : edge.source(), upper ? edge.target() : node);
    return edge;
  }

  /** The pieces of the edge's original, or null when it has no data. */
  public EdgeList getEdgeRoute(Edge sourceEdge) {
    // Accepts a piece or the original; both lead to the original's list.
    EdgeRecord data = (EdgeRecord) edgeData.get(originalOf(sourceEdge));
    if (data == null) {
      return null;
    }
    // A copy, so callers cannot change the stored list of pieces.
    EdgeList route = new EdgeList();
    route.addAll(data.pieces);
    return route;
  }

  /** Gives the edge its data (once), so that it counts as an original. */
  public void storeEdge(Edge edge) {
    computeStyle(edge, false, null);
  }

  // ---- node data

  public Segment getNodeInfo(Node node) {
    return (Segment) nodeData.get(node);
  }

  /** The data of the node that the edge leaves at the left node, created when missing. */
  public Segment computeInfo(Node leftNode, Node rightNode, Edge edge) {
    return getInfo(leftNode, edge);
  }

  public Segment getInfo(Node node, Edge edge) {
    return getInfoAt(node, edge, null);
  }

  /** The data of the node with the edge among its cells, created when missing. */
  public Segment getInfoAt(Node node, Edge edge, LayoutParams layoutParams) {
    ClassifiedNode data = (ClassifiedNode) getNodeInfo(node);
    if (data == null) {
      data = new ClassifiedNode((byte) 0, null, layoutParams, NodeStyle.DEFAULT);
      nodeData.set(node, data);
    }
    // An edge already in the node's cells is not added again.
    if (edge != null && data.cellOf(edge) == null) {
      EdgeList cell = new EdgeList();
      cell.add(edge);
      data.setCell(cell.firstCell());
    }
    return data;
  }

  public Segment getInfoAtBend(Node node, Edge edge, LayoutParams layoutParams) {
    return getInfoAt(node, edge, layoutParams);
  }

  /** The data of the node if it stands for the key (or is a dummy when isDummy), else null. */
  public Segment findInfo(Node node, Object key, boolean isDummy) {
    Segment data = getNodeInfo(node);
    // The node counts as a dummy when its mode is the NEW_NODE type.
    boolean dummy = data != null && data.getMode() == NodeStyle.NEW_NODE.getType();
    // Example: a dummy standing for another key still matches when isDummy is true.
    return data != null && (represented.get(node) == key || isDummy && dummy) ? data : null;
  }

  // ---- edge data

  /** The data of the edge, made from the graph's port constraints, candidates and groups. */
  public EdgeInfo computeStyle(Edge edge, boolean isDummy, ByteFlag byteFlag) {
    EdgeRecord data = (EdgeRecord) edgeData.get(edge);
    if (data == null) {
      // Data of a piece made here names its original and is never flipped.
      data = new EdgeRecord(originalOf(edge), edge.source(), false, settings);
      data.sourceConstraint = ByteFlag.getSourceConstraint(graph, edge);
      data.targetConstraint = ByteFlag.getTargetConstraint(graph, edge);
      data.sourceCandidates = candidates(PortCandidate.SOURCE_CANDIDATES_KEY, edge);
      data.targetCandidates = candidates(PortCandidate.TARGET_CANDIDATES_KEY, edge);
      data.sourceGroup = value(EdgeLabelKeys.SOURCE_GROUP_KEY, edge);
      data.targetGroup = value(EdgeLabelKeys.TARGET_GROUP_KEY, edge);
      edgeData.set(edge, data);
    }
    if (byteFlag != null) {
      // isDummy selects the target end; the given flag replaces whatever constraint that end had.
      if (isDummy) {
        data.targetConstraint = byteFlag;
      } else {
        data.sourceConstraint = byteFlag;
      }
    }
    return data;
  }

  private Object value(Object key, Edge edge) {
    BoolDataProvider dp = graph.getDataProvider(key);
    return dp == null ? null : dp.get(edge);
  }

  private Collection candidates(Object key, Edge edge) {
    Object c = value(key, edge);
    // A value that is not a Collection counts as no candidates.
    return c instanceof Collection ? (Collection) c : null;
  }

  public EdgeInfo getEdgeStyle(Edge edge) {
    // Unlike getEdgeData, this never creates data and may return null.
    return (EdgeInfo) edgeData.get(edge);
  }

  public EdgeInfo getEdgeLabel(Edge edge) {
    return getEdgeStyle(edge);
  }

  public EdgeInfo getEdgeData(Edge edge) {
    return computeStyle(edge, false, null);
  }

  /** The data of the edge with the source and target groups read under the two keys. */
  public EdgeInfo computeLabelStyle(Edge edge, Object key1, Object key2) {
    EdgeRecord data = (EdgeRecord) computeStyle(edge, false, null);
    // Both groups are overwritten, with null when a key has no provider.
    data.sourceGroup = value(key1, edge);
    data.targetGroup = value(key2, edge);
    return data;
  }

  /** Gives the edge the data of another (its source end, or both ends when bool). */
  public EdgeInfo mergeStyle(Edge edge, EdgeInfo edgeInfo, boolean bool) {
    // The other data must be an EdgeRecord made by this router.
    EdgeRecord from = (EdgeRecord) edgeInfo;
    EdgeRecord data = (EdgeRecord) computeStyle(edge, false, null);
    // Source side only; the target side is copied only when bool is true.
    data.sourceConstraint = from.sourceConstraint;
    data.sourceCandidates = from.sourceCandidates;
    data.sourceGroup = from.sourceGroup;
    if (bool) {
      data.targetConstraint = from.targetConstraint;
      data.targetCandidates = from.targetCandidates;
      data.targetGroup = from.targetGroup;
    }
    return data;
  }

  public void clearEdge(Edge edge) {
    // The next computeStyle rebuilds the data from the graph's providers.
    edgeData.set(edge, null);
  }

  /** Fixes the port side of one end of the edge. */
  public void assignPort(Edge edge, boolean atSource, byte side) {
    EdgeRecord data = (EdgeRecord) computeStyle(edge, false, null);
    if (atSource) {
      // The new constraint replaces any constraint, but not the candidates, at that end.
      data.sourceConstraint = ByteFlag.create(side, true);
    } else {
      data.targetConstraint = ByteFlag.create(side, true);
    }
  }
}
