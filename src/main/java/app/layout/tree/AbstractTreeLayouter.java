package app.layout.tree;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.KeyedMap;
import app.graph.Node;
import app.layout.ByteFlag;
import app.layout.Graph;
import app.layout.PointSequence;

import java.util.Comparator;

/**
 * Base of the placers run by the tree engine (PartitionContext): it hands a subclass the shape
 * of the node being placed and the shapes of its finished child subtrees as NodeLayouts, and
 * builds connectors and ports for them. Layout coordinates are those of the LayoutConfig.
 */
public abstract class AbstractTreeLayouter implements TreePlacer {
  /** When set, loops stop after their first element. Always false. */
  public static final boolean singlePass = false;

  /** When set, the fallback branches run. Always false. */
  public static final boolean fallbackMode = false;

  /**
   * The orientation used for every coordinate this placer produces or reads.
   */
  private final LayoutConfig config;

  /** The graph, set while the engine calls this placer. */
  protected Graph graph;

  /** Set to stop placing early; the placers check it in their loops. */
  protected boolean aborted;

  private BoolDataProvider nodeShapes;
  private BoolDataProvider subtreeShapes;

  protected AbstractTreeLayouter(LayoutConfig config) {
    this.config = config;
  }

  /** Maps a point from layout to graph coordinates by the orientation. */
  public static app.geom.Point applyOrientation(LayoutConfig orientation, app.geom.Point p) {
    return orientation.apply(p);
  }

  /**
   * The target port of an edge path in layout coordinates relative to the target's centre, as
   * the connectors use it; the engine does not write it as a bend.
   */
  static Point computeTargetPoint(LayoutConfig config, PointSequence path) {
    // getTransform is the inverse map, so this takes the graph-frame target point into the layout
    // frame.
    return config.getTransform().apply(path.getTargetPoint());
  }

  public LayoutConfig getConfig() {
    return config;
  }

  /** Spacings must not be negative. */
  public void setSpacing(double spacing) {
    // Zero is accepted. Only negative values throw.
    if (spacing < 0) {
      throw new IllegalArgumentException();
    }
  }

  /** The value stored for a side in the side map. */
  protected int toSideValue(byte side) {
    // The byte widens with its sign, so a negative side stays negative.
    return side;
  }

  /** The edge's source port in the layout frame of its source node (see NodePlacement). */
  protected Point getSourcePoint(Edge e) {
    // The port is given relative to the source's centre. The centre lies half a node height above
    // the own-frame origin, so a centred port in a node of height 30 becomes (0, -15).
    Point p = config.getTransform().apply(graph.getSourcePointRel(e));
    // The source must already have a NodePlacement in nodeShapes. This only holds during
    // createPlacement.
    return new Point(p.x, p.y - ((NodePlacement) nodeShapes.get(e.source())).getNodeHeight() / 2);
  }

  /** By default every child gets the side that computeSide gives it. */
  public void assignSides(Node root, KeyedMap sides) {
    for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      // Sides are stored per child node, keyed by the edge's target.
      sides.set(e.target(), toSideValue(computeSide(e.target())));
    }
  }

  protected byte computeSide(Node node) {
    return getDefaultSide(node);
  }

  protected byte getDefaultSide(Node node) {
    return TreePlacer.CENTER_SIDE;
  }

  public NodePlacement createPlacement(BoolDataProvider nodeShapes, BoolDataProvider subtreeShapes,
      app.layout.Graph graph, Node root, byte side) {
    // These fields are only valid while this placer runs. getSourcePoint and getChildLayout read
    // them.
    this.nodeShapes = nodeShapes;
    this.subtreeShapes = subtreeShapes;
    this.graph = graph;
    try {
      return placeTree(root, side).getPlacement();
    } finally {
      // The graph is cleared even when placing throws. The two shape providers are kept.
      this.graph = null;
    }
  }

  /** Places the children of node and returns the shape of its subtree. */
  protected NodeLayout placeTree(Node node, byte side) {
    return layoutTree(node, side);
  }

  /** Subclasses implement this or placeTree. */
  protected NodeLayout layoutTree(Node node, byte side) {
    // A subclass that overrides neither placeTree nor layoutTree fails at its first placement.
    throw new IllegalStateException("placeTree or layoutTree must be implemented");
  }

  public EdgeLayouter createRouting(PartitionContext context, app.layout.Graph graph, Node node) {
    // This delegates to createPlacer, so a subclass may override either method.
    return createPlacer(context, graph, node);
  }

  /** No extra routing step by default. */
  public EdgeLayouter createPlacer(PartitionContext context, app.layout.Graph graph, Node node) {
    // Null means the engine adds no routing for this node.
    return null;
  }

  /** The order of a node's children: by default by their current x. */
  public Comparator getComparator() {
    // A new comparator is made on each call. The engine sorts the node's out-edges with it before
    // placing the children.
    return new NodeOrderComparator4();
  }

  /** The shape of the node itself. */
  protected NodeLayout createLayout(Node node) {
    // Each call makes a new NodeLayout over the same NodePlacement, so a move made through one
    // view shows in all of them.
    return new NodeLayout(config, (NodePlacement) nodeShapes.get(node));
  }

  protected NodeLayout getRootLayout(Node node) {
    return createLayout(node);
  }

  /** The shape of the finished subtree of a child. */
  protected NodeLayout getLayout(Node child) {
    // The child must be placed before its parent. The engine places all children first.
    return new NodeLayout(config, (NodePlacement) subtreeShapes.get(child));
  }

  /**
   * The shape of the finished subtree of a child, at the place the caller gave the child relative
   * to its parent: a shape starts at its parent's origin (see NodePlacement), so it is moved there.
   */
  protected NodeLayout getChildLayout(Node child) {
    NodeLayout l = getLayout(child);
    NodePlacement c = l.getPlacement();
    // This is only valid for a non-root child, because the parent is read through the first
    // in-edge.
    NodePlacement p = (NodePlacement) nodeShapes.get(child.firstInEdge().source());
    // This is the offset of the child's graph centre from its parent's, taken into the layout
    // frame.
    Point d = config.getTransform().apply(new Point(graph.getCenterX(child) - graph.getCenterX(p.getNode()),
        graph.getCenterY(child) - graph.getCenterY(p.getNode())));
    // The shape is moved so that its centre lies at the parent centre plus that offset. Parent
    // centre (0, -15), offset (40, 60) and child centre (0, -10) give a translation of (40, 55).
    c.translate(p.getCenterX() + d.x - c.getCenterX(), p.getCenterY() + d.y - c.getCenterY());
    return l;
  }

  /** The connector of edge e at its target, whose subtree shape is nl. */
  PortLayout createPortLayout(Edge e, NodeLayout nl) {
    // A new PortLayout is made on each call.
    return new PortLayout(config, graph, e, nl);
  }

  PortLayout getPortLayout(Edge e, NodeLayout nl) {
    return createPortLayout(e, nl);
  }

  NodeConnector createConnector(Node node, NodeLayout nl) {
    return new NodeConnector(nl);
  }

  NodeConnector getConnector(Node node, NodeLayout nl) {
    return createConnector(node, nl);
  }

  /** The side constraint (1 north, 2 south, 4 east, 8 west, 0 none) of the node's in-edge. */
  protected ByteFlag getFlag(Node node) {
    Edge in = node.firstInEdge();
    // A node with no in-edge, or whose in-edge has no constraint, gets flag 0. The result is never
    // null.
    ByteFlag f = in == null ? null : ByteFlag.getTargetConstraint(graph, in);
    return f != null ? f : ByteFlag.create((byte) 0, false);
  }

  protected ByteFlag getSides(Node node) {
    return getFlag(node);
  }
}
