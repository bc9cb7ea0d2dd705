package app.layout.tree;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.PointSequence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic tree engine. For every tree of a forest it walks the nodes bottom-up; each node's
 * placer (PLACER_KEY, else the default placer) first gives the node's children their sides, and
 * once their subtrees are placed it places them around the node and returns the subtree's shape.
 * At the end every node is moved to its place (the root keeps its centre), the connector bends are
 * written into the edge paths and the placers' routings run.
 */
public class PartitionContext {
  /** Node key of a provider that gives the TreePlacer of a node. */
  public static final Object PLACER_KEY = "PartitionContext.PLACER_KEY";

  protected Graph graph;
  private LayoutConfig config = LayoutConfig.DEFAULT;
  /**
   * The default placer is a new instance per context, not NodePlacer.DEFAULT.
   */
  private TreePlacer placer = new LeftRightPlacer();
  private RoutingOptions routing = new RoutingOptions();
  private double spacing = 20;
  private double layerSpacing = 20;
  private boolean marking = true;
  private NodeMap shapes;
  private NodeMap placements;
  private NodeMap sides;
  private NodeMap visited;
  private List routings;

  public PartitionContext() {
  }

  void setConfig(LayoutConfig config) {
    this.config = config;
  }

  /** The placer of the nodes without one of their own. */
  public void setPlacer(TreePlacer placer) {
    this.placer = placer;
  }

  public TreePlacer getPlacer() {
    return placer;
  }

  protected double getSpacing() {
    return spacing;
  }

  protected double getLayerSpacing() {
    return layerSpacing;
  }

  protected RoutingOptions getRouting() {
    return routing;
  }

  /** While marking is on, a node reached twice stops the layout: the graph is no tree. */
  protected void setMarking(boolean marking) {
    this.marking = marking;
  }

  /** The shape of the placed subtree of a node. */
  public NodePlacement getPlacement(Node node) {
    return (NodePlacement) placements.get(node);
  }

  /**
   * The edge whose target the parent is aligned over: the middle out-edge of a node with an odd
   * number of children, else null (the parent is centred over its children).
   */
  static Edge findNextEdge(Node node, Graph graph) {
    // An even count, including 0, gives null.
    if (node.outDegree() % 2 == 0) {
      return null;
    }
    Edge e = node.firstOutEdge();
    // This skips half of the edges: with 5 children it returns the third edge.
    for (int i = node.outDegree() / 2; i > 0; i--) {
      e = e.nextOutEdge();
    }
    return e;
  }

  /** True for a forest: no node has two parents and there is no cycle. */
  public boolean canLayout(Graph graph) {
    int roots = 0;
    List stack = new ArrayList();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // Two parents rule out a tree at once. After this check every node has at most one in-edge,
      // so the walk below never reaches a node twice.
      if (c.node().inDegree() > 1) {
        return false;
      }
      roots += c.node().inDegree() == 0 ? 1 : 0;
      if (c.node().inDegree() == 0) {
        stack.add(c.node());
      }
    }
    int reached = 0;
    while (!stack.isEmpty()) {
      Node n = (Node) stack.remove(stack.size() - 1);
      reached++;
      for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        stack.add(e.target());
      }
    }
    // A cycle has no root, so its nodes are never reached. An empty graph counts as a forest.
    return graph.edgeCount() == graph.nodeCount() - roots && reached == graph.nodeCount();
  }

  public void doLayout(Graph graph) {
    // This returns before any map is created, so the finally block never sees unset maps.
    if (graph.isEmpty()) {
      return;
    }
    this.graph = graph;
    shapes = graph.createNodeMap();
    placements = graph.createNodeMap();
    sides = graph.createNodeMap();
    visited = graph.createNodeMap();
    routings = new ArrayList();
    // The maps are disposed and the graph is cleared even when placing throws, for example when a
    // node is reached twice.
    try {
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        Node n = c.node();
        // The node size is taken into the layout frame. abs undoes mirroring, so under UPSTREAM a
        // height of 30 becomes -30 and then 30 again.
        Point size = config.getTransform().apply(new Point(graph.getWidth(n), graph.getHeight(n)));
        shapes.set(n, new NodePlacement(n, Math.abs(size.x), Math.abs(size.y)));
      }
      Node[] nodes = graph.getNodeArray();
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i].inDegree() == 0) {
          // This marks the first routing of this tree, so that apply hands the coordinates only to
          // this tree's routings.
          int from = routings.size();
          apply(nodes[i], layoutWithFlagOff(nodes[i]), from);
        }
      }
      // finish runs once, after every tree is placed.
      for (int i = 0; i < routings.size(); i++) {
        ((EdgeLayouter) routings.get(i)).finish();
      }
    } finally {
      graph.disposeNodeMap(shapes);
      graph.disposeNodeMap(placements);
      graph.disposeNodeMap(sides);
      graph.disposeNodeMap(visited);
      this.graph = null;
    }
  }

  private TreePlacer placerOf(Node node) {
    BoolDataProvider dp = graph.getDataProvider(PLACER_KEY);
    // No provider, or a value that is not a TreePlacer, falls back to the default placer.
    Object p = dp == null ? null : dp.get(node);
    return p instanceof TreePlacer ? (TreePlacer) p : placer;
  }

  /** Places the subtree of root and returns its shape. */
  protected NodePlacement layoutWithFlagOff(Node root) {
    if (marking) {
      // Reaching a node twice means it has two parents or lies on a cycle.
      if (visited.getBool(root)) {
        throw new IllegalArgumentException("The graph is not a tree");
      }
      visited.set(root, true);
    }
    TreePlacer p = placerOf(root);
    if (p instanceof AbstractTreeLayouter) {
      Comparator order = ((AbstractTreeLayouter) p).getComparator();
      if (order != null) {
        // The edges are sorted before sides are assigned and before the recursion, so children are
        // placed in the sorted order.
        root.sortOutEdges(order);
      }
    }
    p.assignSides(root, sides);
    for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      // The recursion goes as deep as the tree.
      layoutWithFlagOff(e.target());
    }
    // The side was stored by the parent's assignSides, which ran before this recursive call. Roots
    // get UNSET.
    byte side = root.inDegree() == 0 ? TreePlacer.UNSET : (byte) sides.getInt(root);
    // All children are already in placements, which is handed over as the subtree shapes.
    placements.set(root, p.createPlacement(shapes, placements, graph, root, side));
    EdgeLayouter r = p.createRouting(this, graph, root);
    if (r != null) {
      routings.add(r);
    }
    return addSelfLoopRoutes(root);
  }

  /** Hook after a node is placed; returns its placement. */
  protected NodePlacement addSelfLoopRoutes(Node node) {
    return getPlacement(node);
  }

  /**
   * Moves the nodes of the placed tree to their places, the root keeping its centre, writes the
   * connector bends into the edge paths and hands the node coordinates to the routings.
   */
  private void apply(Node root, NodePlacement top, int firstRouting) {
    // The origin is chosen so that the root's graph centre stays where it was.
    Point rc = config.apply(new Point(top.getCenterX(), top.getCenterY()));
    Point origin = new Point(graph.getCenterX(root) - rc.x, graph.getCenterY(root) - rc.y);
    // Identity map from the path object to its edge. A PointSequence held by a connector is looked
    // up by identity.
    Map edgeOfPath = new IdentityHashMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      edgeOfPath.put(graph.getEdgePath(ec.edge()), ec.edge());
    }
    List all = new ArrayList();
    collect(top, all);
    // All centres are set before any bends are written.
    for (int i = 0; i < all.size(); i++) {
      NodePlacement pl = (NodePlacement) all.get(i);
      Point c = toGraph(origin, pl.getCenterX(), pl.getCenterY());
      graph.setCenter(pl.getNode(), c.x, c.y);
    }
    for (int i = 0; i < all.size(); i++) {
      NodePlacement pl = (NodePlacement) all.get(i);
      List paths = pl.getPaths();
      for (int j = 0; j < paths.size(); j++) {
        List points = (List) ((Object[]) paths.get(j))[0];
        List seqs = (List) ((Object[]) paths.get(j))[1];
        for (int k = 0; k < seqs.size(); k++) {
          PointSequence seq = (PointSequence) seqs.get(k);
          Edge e = (Edge) edgeOfPath.get(seq);
          // Old bends are cleared even for a sequence whose edge is not found.
          seq.clear();
          int n = points.size();
          if (e != null && n > 0) {
            // the target point that the connector ends with is the edge's end, not a bend
            Point t = AbstractTreeLayouter.computeTargetPoint(config, seq);
            double[] p = (double[]) points.get(n - 1);
            // This uses exact double equality. A last point that differs only by rounding is kept
            // as a bend.
            n -= p[0] == t.x && p[1] == t.y ? 1 : 0;
          }
          Point last = null;
          for (int m = 0; m < n; m++) {
            Point q = toGraph(origin, (double[]) points.get(m), pl);
            // Consecutive equal points are written once.
            if (!q.equals(last)) {
              seq.addPoint(q.x, q.y);
              last = q;
            }
          }
        }
      }
    }
    // The maps are made only when this tree added a routing.
    if (routings.size() > firstRouting) {
      NodeMap x = graph.createNodeMap();
      NodeMap y = graph.createNodeMap();
      NodeMap depth = graph.createNodeMap();
      for (int i = 0; i < all.size(); i++) {
        Node n = ((NodePlacement) all.get(i)).getNode();
        x.set(n, graph.getCenterX(n));
        y.set(n, graph.getCenterY(n));
        // This relies on collect listing parents before children: the root gets 0, a child 1 and a
        // grandchild 2.
        depth.set(n, n == root ? 0 : depth.getInt(n.firstInEdge().source()) + 1);
      }
      for (int i = firstRouting; i < routings.size(); i++) {
        ((EdgeLayouter) routings.get(i)).placeNodes(x, y, depth);
      }
    }
  }

  private Point toGraph(Point origin, double[] local, NodePlacement pl) {
    // Connector points are kept in the own frame. Adding the offset gives the placed frame.
    return toGraph(origin, local[0] + pl.offsetX, local[1] + pl.offsetY);
  }

  private Point toGraph(Point origin, double x, double y) {
    Point p = config.apply(new Point(x, y));
    return new Point(origin.x + p.x, origin.y + p.y);
  }

  /** The placements of the tree, parents before children. */
  private static void collect(NodePlacement pl, List out) {
    // Pre-order: each placement comes before its children.
    out.add(pl);
    for (int i = 0; i < pl.getChildren().size(); i++) {
      collect((NodePlacement) pl.getChildren().get(i), out);
    }
  }
}
