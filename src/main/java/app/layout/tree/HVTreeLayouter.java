package app.layout.tree;

import app.algo.TreeUtils;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.GraphStructureException;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.LayoutStage;
import app.layout.MultiStageLayouter;
import app.layout.PointSequence;
import app.layout.grouping.PathStage;
import app.table.Fingerprint;

import java.util.Comparator;

/**
 * This class provides fast tree layout with the option to lay out nested top-down or left-right orientated
 * (sub)trees.
 */
public class HVTreeLayouter extends MultiStageLayouter {
  /**
   * The orientation data provider's values are compared by identity with the two constants below,
   * so callers must store these exact objects.
   */
  public static final Object SUBTREE_ORIENTATION_KEY = "y.layout.tree.HVTreeLayouter.SUBTREE_ORIENTATION";
  public static final Object HORIZONTAL_SUBTREE_VALUE = "y.layout.tree.HVTreeLayouter.HORIZONTAL_SUBTREE";
  public static final Object VERTICAL_SUBTREE_VALUE = "y.layout.tree.HVTreeLayouter.VERTICAL_SUBTREE";
  //defaults
  private double siblingSpacing = 10;
  private double subtreeSpacing = 10;

  /**
   * This field holds the extend data of the subtrees.
   */
  private NodeMap nodeData;

  /**
   * This field holds the tree hierarchy data.
   */
  private RootFinder treeInfo;

  /**
   * This field holds the graph that is currently layouted.
   */
  protected Graph graph;
  private Comparator comparator;
  private static final long seedKey = Fingerprint.register(-2771582437276904126L, -6115445351147448753L, null).nextValue(72683897405455l);

  /**
   * Creates a new instance.
   */
  public HVTreeLayouter() {
    // Only a path stage that is a PathStage is switched off; any other path stage is left
    // enabled.
    LayoutStage stage = getPathStage();
    if (stage instanceof PathStage)
      ((PathStage) stage).setEnabled(false);
  }

  /**
   * Sets the spacing between two neighboring nodes that have the same parent.
   */
  public void setSiblingSpacing(double spacing) {
    // Negative spacing is rejected; zero is allowed.
    if (spacing < 0)
      throw new IllegalArgumentException();

    siblingSpacing = spacing;
  }

  /**
   * Returns the spacing between two neighboring nodes that have the same parent.
   */
  public double getSiblingSpacing() {
    return siblingSpacing;
  }

  /**
   * Sets the spacing between two neighboring subtrees.
   */
  public void setSubtreeSpacing(double spacing) {
    if (spacing < 0)
      throw new IllegalArgumentException();

    subtreeSpacing = spacing;
  }

  /**
   * Returns the spacing of two neighboring subtrees.
   */
  public double getSubtreeSpacing() {
    return subtreeSpacing;
  }

  public void setEdgeStageEnabled(boolean b) {
    super.setEdgeStageEnabled(b);
  }

  public void setPathStageEnabled(boolean b) {
    super.setPathStageEnabled(b);
  }

  public void setPortStageEnabled(boolean b) {
    super.setPortStageEnabled(b);
  }

  public void setSequenceStageEnabled(boolean b) {
    super.setSequenceStageEnabled(b);
  }

  /**
   * Layout the specified graph.
   */
  public void layoutCore(Graph graph) {
    // When singlePass is set, every loop in this layouter stops after its first element.
    boolean stripe = AbstractTreeLayouter.singlePass;

    // Only tree layout is supported
    if (!TreeUtils.isTree(graph)) {
      // This check runs before any field is set, so rejecting a non-tree leaves graph, treeInfo
      // and nodeData unchanged.
      throw new GraphStructureException("Graph is not a tree");
    }

    Disposer.check(graph);

    this.graph = graph;

    // These edges are collected before layout and removed only after placement, each after its
    // path has been checked.
    EdgeList removableEdges = TreeUtils.removableEdges(graph);

    // init tree search
    treeInfo = new RootFinder(graph);
    // Extents must be computed for the whole tree before placement, because placement reads each
    // child's SubtreeExtent from nodeData. The map is disposed right after.
    Node rootNode = treeInfo.getRoot();

    // initialize properties
    nodeData = graph.createNodeMap();

    // calculate the extents
    layoutSubtrees(rootNode);

    // place root node
    placeSubtree(rootNode);

    // release the node map
    graph.disposeNodeMap(nodeData);

    // Edges are removed from the front of the list. In single-pass mode only the first one is
    // removed.
    while (!removableEdges.isEmpty()) {
      Edge removedEdge = removableEdges.removeFirst();

      Disposer.check(graph.getPath(removedEdge));

      graph.removeEdge(removedEdge);
      if (stripe) break;
    }
  }

  /**
   * This is the same structural test layoutCore applies before laying out.
   */
  public boolean canLayoutCore(Graph pGraph) { return TreeUtils.isTree(pGraph); }

  /**
   * Returns whether the specified subtree will be layouted top-down given the current orientation
   * specification.
   * @param rootNode the root node of the tree that is inquired about its orientation.
   */
  protected boolean isVerticalSubtree(Node rootNode) {
    BoolDataProvider boolDP = graph.getDataProvider(SUBTREE_ORIENTATION_KEY);
    // Without a provider, no subtree is vertical and every subtree is horizontal.
    if (boolDP == null) return false;

    return boolDP.get(rootNode) == VERTICAL_SUBTREE_VALUE;
  }

  /**
   * Returns whether the specified subtree will be layouted left-right given the current orientation
   * specification.
   * @param rootNode the root node of the tree that is inquired about its orientation.
   */
  protected boolean isHorizontalSubtree(Node rootNode) {
    BoolDataProvider boolDP = graph.getDataProvider(SUBTREE_ORIENTATION_KEY);
    if (boolDP == null) return true;

    return boolDP.get(rootNode) != VERTICAL_SUBTREE_VALUE;
  }

  /**
   * Places the subtree with the specified <code>rootNode</code> as its root.
   */
  void placeSubtree(Node rootNode) {
    // first place the subtrees left-right aligned next to each other
    if (isVerticalSubtree(rootNode)) {
      placeHorizontalChildren(rootNode);
      // Outside single-pass mode a vertical subtree stops here, so the horizontal branch below
      // runs only for nodes that are not vertical.
      if (!AbstractTreeLayouter.singlePass) return;
    }

    // then place the subtrees top-down aligned below each other
    if (isHorizontalSubtree(rootNode)) {
      placeVerticalChildren(rootNode);
    }
  }

  /**
   * Layouts the subtree with the specified <code>rootNode</code> as its root.
   */
  void layoutSubtrees(Node rootNode) {
    // first layout the subtrees that are to be placed left-right aligned
    if (isVerticalSubtree(rootNode)) {
      computeHorizontalExtent(rootNode);
      // Mirrors placeSubtree: outside single-pass mode a vertical subtree gets only its horizontal
      // extent.
      if (!AbstractTreeLayouter.singlePass) return;
    }

    // then layout the subtrees that are to be placed top-down aligned
    if (isHorizontalSubtree(rootNode)) {
      computeVerticalExtent(rootNode);
    }
  }

  /**
   * Computes the vertical extent of the specified tree and stores the
   * information in the <code>nodeData</code> map.
   */
  void computeVerticalExtent(Node rootNode) {
    // The extent is the node plus its children stacked below one another. Example: a 30x20 node
    // with children 60x40 and 80x50, both spacings 10, gives width 30+10+80=120 and height
    // 20+50+60=130.
    final boolean stripe = AbstractTreeLayouter.singlePass;
    SubtreeExtent ext = new SubtreeExtent();

    // access metric information
    ext.height = graph.getHeight(rootNode);
    ext.width  = graph.getWidth (rootNode);

    // The entry is stored before recursion so that leaves have one too. The same object is
    // enlarged after the loop.
    nodeData.set(rootNode, ext);

    if (treeInfo.isLeaf(rootNode)) {
      // do nothing
      return;
    }

    double width1 = 0;
    double height1 = 0;

    // getChildEdges may re-sort the out edges first, so children are visited in comparator order.
    for (Cursor c = getChildEdges(rootNode); c.ok(); c.next()) {
      Node child = c.current();

      //compute subtree extends
      layoutSubtrees(child);

      SubtreeExtent childExt = (SubtreeExtent) nodeData.get(child);
      width1 = Math.max(width1, childExt.width);
      height1 += childExt.height + siblingSpacing;

      if (stripe) break;
    }


    // compute bounding box of tree
    ext.width  += subtreeSpacing + width1;
    ext.height += height1;
  }

  /**
   * Computes the horizontal extent of the specified tree and stores the
   * information in the <code>nodeData</code> map.
   */
  void computeHorizontalExtent(Node rootNode) {
    // The extent is the node plus its children side by side. Example: a 30x20 node with children
    // 60x40 and 80x50, both spacings 10, gives width 30+70+90=190 and height 20+10+50=80.
    final boolean stripe = AbstractTreeLayouter.singlePass;
    SubtreeExtent ext = new SubtreeExtent();

    // access metric information
    ext.height = graph.getHeight(rootNode);
    ext.width  = graph.getWidth (rootNode);

    nodeData.set(rootNode, ext);

    if (treeInfo.isLeaf(rootNode)) {
      // do nothing
      return;
    }

    double width1 = 0;
    double height1 = 0;

    for (Cursor c = getChildEdges(rootNode); c.ok(); c.next()) {
      Node child = c.current();

      //compute subtree extends
      layoutSubtrees(child);

      SubtreeExtent childExt = (SubtreeExtent) nodeData.get(child);

      height1 = Math.max(height1, childExt.height);

      width1 += childExt.width + subtreeSpacing;

      if (stripe) break;
    }

    // compute bounding box of tree
    ext.width += width1;
    ext.height += siblingSpacing + height1;
  }

  /**
   * When a comparator is set, the node's out edges are sorted in place. That changes the graph's
   * edge order, which the place methods later iterate.
   */
  protected Cursor getChildEdges(Node rootNode) {
    if (comparator != null)
      rootNode.sortOutEdges(comparator);
    return rootNode.childCursor();
  }

  /**
   * Returns the comparator used to order the child edges of a node.
   */
  public Comparator getComparator() {
    return comparator;
  }

  /**
   * A null comparator keeps the existing edge order.
   */
  public void setComparator(Comparator pComparator) {
    comparator = pComparator;
  }


  /**
   * Places the child nodes of <code>rootNode</code> next to each other.
   */
  void placeHorizontalChildren(Node rootNode) {
    final boolean stripe;
    stripe = AbstractTreeLayouter.singlePass;

    SubtreeExtent rootExt  = (SubtreeExtent) nodeData.get(rootNode);
    EdgeCursor children     = rootNode.outEdges();
    // The first child starts subtreeSpacing right of the root and siblingSpacing below it. Each
    // later child starts after the previous child's subtree width plus subtreeSpacing.
    double lastMax    = graph.getX(rootNode) + graph.getWidth(rootNode) + subtreeSpacing;
    double yCoord     = graph.getY(rootNode) + graph.getHeight(rootNode) + siblingSpacing;

    while (children.ok()) {
      Edge outEdge = children.current();
      Node posNode  = outEdge.getTarget();
      SubtreeExtent childExt = (SubtreeExtent)nodeData.get(posNode);

      double xCoord = lastMax;
      graph.setLocation(posNode, xCoord, yCoord);
      lastMax = xCoord + childExt.width + subtreeSpacing;

      // The child is located before recursing, so its own children are positioned from its final
      // coordinates.
      placeSubtree(posNode);

      PointSequence path = graph.getPath(outEdge);
      path.clear();
      // The bends are dropped, and the ends are set from the root's centre x and the child's
      // centre y.
      path.setEnds(graph.getCenterX(rootNode), graph.getCenterY(posNode));

      children.next();
      if (stripe) break;
    }
  }

  void placeVerticalChildren(Node rootNode) {
    final boolean stripe;
    stripe = AbstractTreeLayouter.singlePass;

    SubtreeExtent rootExt  = (SubtreeExtent) nodeData.get(rootNode);
    EdgeCursor children     = rootNode.outEdges();
    // All children get the same x, and y advances by each child's subtree height plus
    // siblingSpacing.
    double lastMax      = graph.getX(rootNode) + graph.getWidth(rootNode) + subtreeSpacing;
    double yCoord       = graph.getY(rootNode) + graph.getHeight(rootNode) + siblingSpacing;

    while (children.ok()) {
      Edge outEdge = children.current();
      Node posNode  = outEdge.getTarget();
      SubtreeExtent childExt = (SubtreeExtent) nodeData.get(posNode);

      double xCoord = lastMax;
      graph.setLocation(posNode, xCoord, yCoord);
      yCoord += childExt.height + siblingSpacing;

      placeSubtree(posNode);

      PointSequence path = graph.getPath(outEdge);
      path.clear();
      path.setEnds(graph.getCenterX(posNode), graph.getCenterY(rootNode));

      children.next();
      if (stripe) break;
    }
  }
}
