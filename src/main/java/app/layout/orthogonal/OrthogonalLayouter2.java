package app.layout.orthogonal;

import app.geom.Point;
import app.graph.BendCursor;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.hierarchy.HierarchyManager;
import app.layout.AbstractLayoutStage;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.LayoutStage;
import app.layout.NodeBox;
import app.util.DataProviders;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;
import app.util.Sorting;
import app.util.StepRunner;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Layout stage around a child layouter. Small graphs, or a router whose mode is not 0, go straight
 * to the child. Otherwise the nodes are split into spatial clusters, the inter-cluster edges are
 * laid out on a reduced graph, and then each cluster is laid out in its own step.
 */
public class OrthogonalLayouter2 extends AbstractLayoutStage {
  private static final boolean enabled = false;

  private int limit = 1000;

  public OrthogonalLayouter2(LayoutContext coreLayouter) {
    setChildLayouter(coreLayouter);
  }

  public boolean canLayout(Graph graph) {
    return getChildLayouter().canLayout(graph);
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public int getLimit() {
    return limit;
  }

  public void doLayout(Graph graph) {
    Config router = findEdgeRouter();
    if (router == null) {
      throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
    }
    // Splitting needs router mode 0 and at least getLimit() nodes plus edges.
    if (!shouldSplit(graph, router)) {
      getChildLayouter().doLayout(graph);
      return;
    }

    NodeMap nodeMap = graph.getNodeMap();
    int sdim = Integer.MAX_VALUE;
    // With the default limit of 1000 this gives 200. The loop below then tries 200, 400, 800 and
    // 1600, and stops at 3200.
    int sbbSizeLimit = Math.min(getLimit() / 4, 200);
    int limit = sbbSizeLimit;

    // now find out the best limit by trying out several values
    // first: find out number of _needed_ sbbs, repeat until
    // no more improvement
    Set cells;
    HierarchyManager hierarchyManager = HierarchyManager.forGraph(graph);
    for (int i = sbbSizeLimit; i <= Math.max(sbbSizeLimit, 2000); i = (int) (i * 2.)) {
      hierarchyManager.reset();

      int count = computeLimit(graph, nodeMap, i);
      int currentgraphSize = graph.nodeCount() / count;
      Set grid = findGridCells(graph, nodeMap);
      // Keeps the candidate with the fewest grid cells. The comparison is strict, so on a tie the
      // smaller candidate wins.
      if (grid != null && grid.size() < sdim && currentgraphSize < sdim) {
        limit = i;
        sdim = grid.size();
      }
    }

    // now we found a good value for limit!
    // hence run the clustering algorithm
    limit = computeLimit(graph, nodeMap, limit);

    cells = findGridCells(graph, nodeMap);

    // ***************
    // after the cluster algorithm we know which cluster belongs to
    // which "sbb"
    // so determine the sbb - sbb edges
    // (source and target nodes are in different "sbbs")
    NodeMap isLongEdgeSource = graph.getNodeMap();
    EdgeMap isLongEdge = graph.getEdgeMap();

    EdgeList longEdges = new EdgeList();
    NodeList innerNodesOfLongEdges = new NodeList();
    // determine edges which are "long", set flag on them and their
    // end nodes
    for (EdgeCursor edgeC = graph.edgeCursor(); edgeC.ok(); edgeC.next()) {
      Edge edge = edgeC.edge();
      // An edge is long when its end nodes carry different cluster ids.
      if (nodeMap.getInt(edge.source()) != nodeMap.getInt(edge.target())) {
        isLongEdge.set(edge, true);
        longEdges.add(edge);
        isLongEdgeSource.set(edge.source(), true);
        isLongEdgeSource.set(edge.target(), true);
      }
    }

    // ***************
    // remove all edges which are no long ones, so ONLY the long ones remain
    EdgeCollector collector = new EdgeCollector(graph);
    for (EdgeCursor edgeC = graph.edgeCursor(); edgeC.ok(); edgeC.next()) {
      if (!isLongEdge.getBool(edgeC.edge()))
        collector.add(edgeC.edge());
    }

    // remove all nodes which are not the ENDnodes of a "long edge"
    EdgeCollector collector3 = new EdgeCollector(graph);
    for (Cursor cursor = graph.nodeCursor(); cursor.ok(); cursor.next()) {
      if (!isLongEdgeSource.getBool(cursor.node())) {
        collector3.add(cursor.node());
      }
    }


    List nodes = null;
    if (cells != null) {
      nodes = new ArrayList(cells.size());
      // for every "sbb" add a node with proper size
      for (Iterator iterator = cells.iterator();
           iterator.hasNext(); ) {
        Rectangle2D bounds = (Rectangle2D) iterator.next();
        Node node = graph.createNode();
        nodes.add(node);
        graph.setSize(node, bounds.getWidth(),
                      bounds.getHeight());
        graph.setLocation(node, bounds.getX(), bounds.getY());
      }
    }
    // The child sees only long edges, their end nodes and one placeholder node per grid cell,
    // placed at the cell's bounds.
    getChildLayouter().doLayout(graph);

    // Placeholders go before the hidden nodes and edges come back, so they never mix with the real
    // graph.
    if (nodes != null) {
      // remove the temporary "sbb" nodes again
      for (Iterator iterator = nodes.iterator();
           iterator.hasNext(); ) {
        graph.removeNode((Node) iterator.next());
      }
    }
    // Nodes are brought back before edges, so every restored edge finds its end nodes in the
    // graph.
    collector3.reset();
    collector.reset();

    // store previous stuff
    byte oldMode = router.getMode();
    Object key = router.getKey();
    BoolDataProvider previous = graph.getProvider(key);

    router.setMode((byte) 2);
    graph.putProvider(key, DataProviders.not(isLongEdge));

    StepRunner runner = new StepRunner(graph, nodeMap);

    runner.start();
    NodeList nlist = new NodeList();
    EdgeList elist = new EdgeList();
    for (int i = 0; i < limit; i++) {
      Integer sbb = new Integer(i);
      runner.runStep(sbb);

      // reveal edges and their end nodes
      collectNearbyEdges(elist, nlist, longEdges, graph);

      // now layout only the part of the graph which belongs to "this" sbb.
      getChildLayouter().doLayout(graph);

      // Hides the edges revealed in this step and hides the nodes it revealed, so
      // the next step starts from the same state.
      restoreState(elist, nlist, graph);

      runner.endStep(sbb);
    }
    runner.finish();

    // restore previous state
    if (previous == null) {
      graph.removeProvider(key);
    } else {
      graph.putProvider(key, previous);
    }
    router.setMode(oldMode);
    graph.setEdgeMap(isLongEdge);
    graph.setNodeMap(isLongEdgeSource);
    graph.setNodeMap(nodeMap);
  }

  /**
   * Only decorators in the chain are checked. The innermost, non-decorator layouter is never
   * returned, even if it is a Config.
   */
  Config findEdgeRouter() {
    LayoutContext layouter = getChildLayouter();
    while (layouter instanceof LayoutStage) {
      if (layouter instanceof Config) {
        return (Config) layouter;
      }
      layouter = ((LayoutStage) layouter).getInner();
    }

    return null;
  }

  void restoreState(EdgeList elist, NodeList nlist, Graph graph) {
    while (!elist.isEmpty()) {
      Edge edge = elist.removeFirst();
      graph.hide(edge);
    }

    while (!nlist.isEmpty()) {
      Node node = nlist.removeFirst();
      graph.hide(node);
    }
  }

  void collectNearbyEdges(EdgeList elist, NodeList nlist, EdgeList edges, Graph graph) {
    Rectangle2D node = new Rectangle2D.Double();
    elist.clear();
    nlist.clear();

    // The bounds of the visible nodes grow by 10 on every side. Example: (0, 0, 100, 50) becomes
    // (-10, -10, 120, 70).
    Rectangle2D bbox = Disposer.bounds(graph, graph.nodeCursor());
    // enlarge the rectangle such way that distance from
    // border is 10.
    bbox.setFrame(bbox.getX() - 10, bbox.getY() - 10, bbox.getWidth() + 2 * 10, bbox.getHeight() + 2 * 10);
    for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      boolean found = false;
      for (BendCursor bc = graph.bendsOf(edge).cursor(); bc.ok(); bc.next()) {
        Point point = bc.point();
        if (bbox.contains(point.x, point.y)) {
          found = true;
          break;
        }
      }

      if (found) {
        // one bend of this edge lies inside the current cell --> reveal the edge's end nodes
        elist.add(edge);
        // A node whose getLayout() is null is unhidden and recorded in nlist, so restoreState can
        // hide it again.
        if (edge.source().getLayout() == null) {
          graph.unhide(edge.source());
          nlist.add(edge.source());
        }
        if (edge.target().getLayout() == null) {
          graph.unhide(edge.target());
          nlist.add(edge.target());
        }
        graph.unhide(edge);
      }

      // test if a node is within the sbb... then reveal it
      NodeBox box = graph.getNodeBox(edge.source());
      node.setFrame(box.x(), box.y(), box.width(), box.height());
      if (edge.source().getLayout() == null && bbox.intersects(node)) {
        graph.unhide(edge.source());
        nlist.add(edge.source());
      }

      box = graph.getNodeBox(edge.target());
      node.setFrame(box.x(), box.y(), box.width(), box.height());
      if (edge.target().getLayout() == null && bbox.intersects(node)) {
        graph.unhide(edge.target());
        nlist.add(edge.target());
      }
    }
  }

  int computeLimit(Graph graph, NodeMap nodeMap, int limit) {
    Node[] nodes = graph.getNodeArray();
    EdgeComparator xcmp = new EdgeComparator(graph, true);
    EdgeComparator ycmp = new EdgeComparator(graph, false);

    return sortAndPartition(nodeMap, limit, nodes, 0, nodes.length,
                            xcmp, ycmp, true, 0);
  }

  /**
   * Recursive median split that alternates between x and y order and gives each leaf range the
   * next cluster id. It returns the id count. Example: 10 nodes with limit 5: [0,4) gets id 0,
   * [4,6) id 1, [6,10) id 2, and the call returns 3.
   */
  int sortAndPartition(NodeMap nodeMap, int limit, Node[] nodes,
                       int from, int to, Comparator xcmp,
                       Comparator ycmp, boolean sortX, int count) {
    // This is one less than the node count, so a range becomes a leaf once it holds at most limit
    // nodes.
    int size = to - from - 1;
    if (size < limit) {
      // leaf ... store identifiers
      for (int i = from; i < to; ++i) {
        nodeMap.setInt(nodes[i], count);
      }
      ++count;
    } else {
      Sorting.sort(nodes, from, to, sortX ? xcmp : ycmp);
      // sort partition

      // propagate
      int pivot = from + size / 2;
      count = sortAndPartition(nodeMap, limit, nodes, from, pivot, xcmp,
                               ycmp, !sortX, count);
      count = sortAndPartition(nodeMap, limit, nodes, from + size / 2,
                               to, xcmp, ycmp, !sortX, count);
    }

    return count;
  }

  double averageNodeSize(Graph graph) {
    if (graph.isEmpty()) return 0.0;
    double sum = 0.0;
    for (Cursor nc = graph.nodeCursor(); nc.ok(); nc.next()) {
      sum = sum + graph.getWidth(nc.node()) + graph.getHeight(nc.node());
    }
    // Mean over all widths and heights. Example: 20x10 and 40x30 give 100 / 4 = 25. An empty graph
    // gives 0.
    return sum / (2.0 * graph.nodeCount());
  }

  /**
   * Marks the end nodes of inter-cluster edges. It then tries cell sizes avg/2, avg/4, ... while
   * above 10, and 2*avg, 4*avg, ... while below 1000, and keeps the size with the fewest cells. It
   * returns null when no cells are built.
   */
  Set findGridCells(Graph graph, BoolDataProvider ind) {
    double avgnsize = averageNodeSize(graph);

    NodeMap nm = NodeMapFactory.fromArray(new boolean[graph.nodeCount()]);
    for (EdgeCursor ec = graph.edgeCursor(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (ind.getInt(edge.source()) != ind.getInt(edge.target())) {
        // different cluster, mark source and target
        nm.set(edge.source(), true);
        nm.set(edge.target(), true);
      }
    }

    Set cellset = buildGridCells(graph, nm, avgnsize);
    if (cellset == null) return null;
    Set best = cellset;

    // this is the size of our cell to test ?
    double bGridSize = avgnsize;
    double size = cellset.size();

    // want to find the "minimal" size for the grid!
    // search for minimal size, start with avgnsize / 2
    for (double i = avgnsize / 2.; i > 10.; i /= 2.) {
      cellset = buildGridCells(graph, nm, i);

      if (cellset != null && cellset.size() < size) {
        best = cellset;
        size = best.size();
        bGridSize = i;
      }
    }

    // now search in 2*avgnsize for better fit
    for (double i = 2 * avgnsize; i < 1000; i *= 2.) {
      cellset = buildGridCells(graph, nm, i);

      if (cellset != null && cellset.size() < size) {
        best = cellset;
        size = best.size();
        bGridSize = i;
      }
    }

    best = buildGridCells(graph, nm, bGridSize);
    return best;
  }

  Set buildGridCells(Graph graph, BoolDataProvider nodeMap,
                                    double unit) {
    Set finalNodeSet = new HashSet();
    Set intermediate = new HashSet();
    Rectangle2D.Double r = new Rectangle2D.Double();
    // Step 1: for every node build small cell
    for (Cursor nc = graph.nodeCursor(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (nodeMap.getBool(node)) {
        // this node is an endpoint of an edge
        // now build a rectangle
        double ix = graph.getX(node);
        double iy = graph.getY(node);
        double iwidth = graph.getWidth(node);
        double iheight = graph.getHeight(node);
        // now fill rectangle with the grid size
        double startx = unit * (int) (ix / unit);
        double starty = unit * (int) (iy / unit);

        for (double i = startx;
             i < ix + iwidth; i += unit) {
          for (double j = starty;
               j < iy + iheight; j += unit) {
            r.setFrame(i, j, unit, unit);
            if (!intermediate.contains(r)) {
              // r is reused, so a copy is stored. Storing r itself would let later setFrame calls
              // change members of the set.
              intermediate.add(r.getBounds2D());
            }
          }
        }
      }
    }

    // Step 2: cover all other nodes with grid cells; a node which touches
    // a cell of step 1 is taken with its own bounds
    for (Cursor nc = graph.nodeCursor(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (nodeMap.getBool(node)) continue;
      // now build a rectangle
      double ix = graph.getX(node);
      double iy = graph.getY(node);
      double iwidth = graph.getWidth(node);
      double iheight = graph.getHeight(node);
      // now fill rectangle with the grid size
      double startx = unit * (int) (ix / unit);
      double starty = unit * (int) (iy / unit);
      cells:
      for (double i = startx;
           i < ix + iwidth; i += unit) {
        for (double j = starty;
             j < iy + iheight; j += unit) {
          r.setFrame(i, j, unit, unit);
          // When a cell of this node overlaps a step-1 cell, the node's own bounds are added and
          // its remaining cells are skipped. Cells added before that stay in the set. Step-1 cells
          // never enter the result.
          if (intermediate.contains(r)) {
            r.setFrame(ix, iy, iwidth, iheight);
            finalNodeSet.add(r.getBounds2D());
            break cells;
          }
          if (!finalNodeSet.contains(r)) {
            finalNodeSet.add(r.getBounds2D());
          }
        }
      }
    }

    // no more candidates
    if (finalNodeSet.isEmpty()) return null;

    // now sort the rects in ascending x
    Rectangle2D.Double[] rectangles =
      new Rectangle2D.Double[finalNodeSet.size()];
    rectangles = (Rectangle2D.Double[]) finalNodeSet.toArray(rectangles);
    Sorting.sort(rectangles, new RectangleComparator(this));
    Rectangle2D.Double r1 = rectangles[0];
    // join cells, which are next to each other to a larger rectangle

    for (int i = 1; i < rectangles.length; ++i) {
      Rectangle2D.Double r2 = rectangles[i];
      // Joins a rectangle that starts exactly at the right edge of r1 and shares its top. r1 keeps
      // its own height. Example: (0, 0, 50, 50) and (50, 0, 50, 50) become (0, 0, 100, 50).
      if (r1.getMaxX() == r2.getMinX() && r1.getMinY() == r2.getMinY()) {
        // Rectangle2D hashing depends on its coordinates, so r1 is taken out before it is resized
        // and added back afterwards.
        finalNodeSet.remove(r1);
        finalNodeSet.remove(r2);
        r1.setFrame(r1.x, r1.y, r1.width + r2.width, r1.height);
        finalNodeSet.add(r1);
      } else {
        r1 = r2;
      }
    }

    // for those new rectangles: join cells which are next to each other
    // to larger rectangles
    rectangles = (Rectangle2D.Double[]) finalNodeSet.toArray(new Rectangle2D.Double[finalNodeSet.size()]);
    Sorting.sort(rectangles, new RectangleYComparator(this));
    r1 = rectangles[0];

    for (int i = 1; i < rectangles.length; ++i) {
      Rectangle2D.Double r2 = rectangles[i];
      // Vertical joins need equal left and right edges, so only rectangles of the same column
      // width are stacked.
      if (r1.getMaxY() == r2.getMinY() && r1.getMinX() == r2.getMinX() && r1.getMaxX() == r2.getMaxX()) {
        finalNodeSet.remove(r1);
        finalNodeSet.remove(r2);
        r1.setFrame(r1.x, r1.y, r1.width, r1.height + r2.height);
        finalNodeSet.add(r1);
      } else {
        r1 = r2;
      }
    }

    return finalNodeSet;
  }

  boolean shouldSplit(Graph graph, Config config) {
    if (config.getMode() != 0) return false;

    int size = graph.nodeCount() + graph.edgeCount();
    // Example: 600 nodes and 400 edges reach the default limit of 1000, so the graph is split.
    if (size < getLimit()) {
      return false;
    }
    return true;
  }

}
