package app.layout2;

import app.algo.RootFinder;
import app.algo.Selection;
import app.algo.Sinks;
import app.algo.Traversal;
import app.algo.TreeUtil;
import app.graph.DataAcceptor;
import app.graph.BoolDataProvider;
import app.graph.Graph;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.EdgeLabelKeys;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.GroupingSupport;
import app.layout.edges.Layouter;
import app.layout.edges.NodeOrderer;
import app.layout.edges.NodeSequence;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;
import app.util.Sorting;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Assigns the nodes of a graph to layers, either by ranking with an
 * ordered placement or by repeated layering passes.  Respects node
 * groups and edge groups.
 */
public class LayeredLayout implements Layered, Layouter {

  /** Flag indicating full processing. */
  private boolean ordered = true;

  /** Determines amount of fill per layer. */
  int limit = 5;

  /** When set, ranks are computed by the tree layout instead of the placement pass. */
  boolean stopRequested = false;

  /**
   * Returns flag indicating full processing.
   * @return flag indicating full processing
   */
  public boolean getOrdered() {
    return ordered;
  }

  /**
   * Sets flag indicating full processing.
   * @param ordered flag indicating full processing
   */
  public void setOrdered(final boolean ordered) {
    this.ordered = ordered;
  }

  /** 
   * Returns the amount of fill per layer.
   * @return amount of fill per layer
   */
  public int getLimit() {
    return limit;
  }

  /** 
   * Sets the amount of fill per layer.
   * @param limit amount of fill per layer
   */
  public void setLimit(final int limit) {
    this.limit = limit;
  }

  /**
   * Assign a rank (layer number) to each node.
   * @param graph graph to process
   * @param layers mapping of nodes to layers
   * @param constraints weak ordering
   * @return number of layers
   */
  private int assignRanks(final app.layout.Graph graph, final NodeMap layers, 
      final EdgeList constraints) {

    final EdgeCollector collector = new EdgeCollector(graph);
    // The graph must carry a "groupingSupport" provider.
    GroupingSupport groupingSupport = 
      (GroupingSupport) graph.getDataProvider("groupingSupport").get(graph);
    Cursor it = graph.nodes();
    while (it.ok()) {
      Node node = it.node();
      // Group nodes are hidden for the whole ranking and come back only at unhideAll.
      if (groupingSupport.isGroupNode(node)) {
        collector.hideNode(node);
      }
      it.next();
    }

    // The artificial source gets an edge to every node without incoming edges, so placement has a
    // single start node. It is removed again before the layers are compacted.
    Node source = graph.createNode();
    int maxRank = 0;
    for (it = graph.nodes(); it.ok(); it.next()) {
      Node target = it.node();
      if (target != source && target.inDegree() == 0) {
        graph.createEdge(source, target);
      }
    }

    // begin to modify graph here
    if (!stopRequested) {
      placeRemaining(graph, layers, source);
      // placeRemaining gives each node its own position from 0 to nodeCount-1, with the source
      // included in nodeCount. nodeCount+1 layers therefore bound every index used below.
      maxRank = graph.nodeCount() + 1;
    } else {
      NodeSizeTreeLayout msmLayouter = new NodeSizeTreeLayout();
      graph.setLocation(source, -Double.MAX_VALUE, 0);
      maxRank = msmLayouter.layoutLevels(graph, layers, constraints);
    }

    NodeMap levelCount = NodeMapFactory.fromIntArray(new int[graph.nodeCount()]);
    for (it = graph.nodes(); it.ok(); it.next()) {
      relaxRank(levelCount, it.node(), layers);
    }
    
    // num holds, per node, the size of its reachable set, for the ordering comparator. This takes
    // one traversal per node.
    NodeMap num = NodeMapFactory.fromIntArray(new int[graph.nodeCount()]);
    for (it = graph.nodes(); it.ok(); it.next()) {
      Node node = it.node();
      int con = Traversal.reachable(graph, 
          new NodeList(node), Integer.MAX_VALUE).size();
      num.setInt(node, con);
    }

    Comparator dgc = new LayerSuccessComparator(this, layers, num);
    NodeList ready = 
      new NodeList(graph.getNodeArray());
    ready.sort(dgc);

    // b = block, t = tollerate
    BoolDataProvider b;
    BoolDataProvider t;
    
    b = graph.getDataProvider(EdgeLabelKeys.BLOCK); // blocks
    t = graph.getDataProvider(EdgeLabelKeys.TOLERATE); // tollerate

    while (!ready.isEmpty()) { // while exist unplaced nodes
      final Node current = ready.popNode();
      final int lowerLimit = layers.getInt(current);
      
      // The counts are rebuilt for every popped node, so they reflect the moves already made. This
      // costs one pass over all nodes and edges per node.
      final int[] size = new int[maxRank];
      // compute size of layers
      for (it = graph.nodes(); it.ok(); it.next()) {
        size[layers.getInt(it.node())]++;
      }
      for (EdgeCursor edgesIt = graph.edges(); edgesIt.ok(); edgesIt.next()) {
        final Edge edge = edgesIt.edge();
        if (edge.source() == source) {
          // not considering artificial edge -> ...
          continue;
        }
        // if both keys hold the same value for the edge,
        // its span is not counted
        boolean flag = b != null && t != null
            && (b.get(edge) != null && b.get(edge).equals(t.get(edge)));
        // Edges whose BLOCK and TOLERATE values match are left out here because accumulateBounds
        // counts them per group. Edges without a value are counted here.
        if (!flag) {
          // count the layers crossed by the edge
          int min = Math.min(layers.getInt(edge.source()), layers.getInt(edge.target()));
          int max = Math.max(layers.getInt(edge.source()), layers.getInt(edge.target()));
          // Only layers strictly between the endpoints are counted. An edge from layer 2 to layer
          // 5 adds one to layers 3 and 4, and an edge between adjacent layers adds nothing.
          for (int level = min + 1; level <= max - 1; level++) {
            size[level]++;
          }
        }
      }
      
      // count the layer ranges of edge groups
      final Map interReachability = new HashMap();
      accumulateBounds(graph, layers, interReachability);
      for (final Iterator its = interReachability.entrySet().iterator(); 
        its.hasNext();) {
        Map.Entry entry = (Map.Entry) its.next();
        int[] range = (int[]) entry.getValue();
        int min = range[0];
        int max = range[1];
        for (int index = min; index <= max; index++) {
          size[index]++;
        }
      }

      final int limit = getLimit();
      // end of first phase: compute size of layers

      // second phase of the algorithm: try to move 
      // current to upper layers
      int max = -1;
      for (Edge childEdgesIt = current.firstInEdge(); childEdgesIt != null; 
        childEdgesIt = childEdgesIt.nextInEdge()) {
        max = Math.max(layers.getInt(childEdgesIt.source()), max);
      }
      // max is the highest parent layer index, so the node never moves onto or above any of its
      // parents.
      for (int iLayer = lowerLimit - 1; iLayer > max; iLayer--) {
        // The second clause reduces to isSingleChild, so a layer already holding limit or more
        // entries stops the upward move only when isSingleChild also holds. Otherwise the node
        // keeps moving past it.
        if (size[iLayer] >= limit
            && (size[iLayer] < limit || isSingleChild(current, layers, source))) {
          break;
        }
        layers.setInt(current, iLayer);
      }

    }

    pushTowardsChildren(graph, layers, maxRank, source);
    maxRank = 0;

    if (source != null) {
      // remove artificial node, shift layers 
      graph.removeNode(source);
      // After the source is removed every node shifts up by one. Any gaps and offsets left over
      // are closed by assignPositions.
      for (Cursor i = graph.nodes(); i.ok(); i.next()) {
        Node node = i.node();
        layers.setInt(node, layers.getInt(node) - 1);
      }
    }

    // compute number of layers
    for (Cursor i = graph.nodes(); i.ok(); i.next()) {
      maxRank = Math.max(maxRank, layers.getInt(i.node()));
    }
    
    // Passing layers as both input and output works because each node's level is read before its
    // own entry is overwritten, and prevLevel keeps the previous original level.
    int maxLayer = assignPositions(graph, layers, layers);
    if (!stopRequested) {
      // The edges left pointing up by a cycle (layoutLevels lists its own in the other branch).
      constraints.addAll(BackEdgeFinder.find(graph, layers));
    }
    collector.unhideAll();
    // assignPositions returns the number of compacted layers, one more than its highest index.
    return maxLayer;
  }

  /** Perform simple relaxation of rank.
   * @param layers current relaxation
   * @param node node to relax
   * @param heights height of nodes
   */
  private void relaxRank(final NodeMap layers,
                         final Node node,
                         final BoolDataProvider heights) {
    // height of the subtree rooted in the node
    int value = heights.getInt(node);
    // consider children height
    for (Edge porth = node.firstOutEdge();
         porth != null;
         porth = porth.nextOutEdge()) {
      value = Math.max(value, heights.getInt(porth.target()));
    }
    layers.setInt(node, value);
  }

  /**
   * Returns true if the given node is single child.
   * @param node node to check
   * @param layers layers mapping
   * @param n artificial source node
   * @return true if the given node is single child
   */
  private boolean isSingleChild(final Node node, final NodeMap layers, final Node n) {
    // Only nodes with exactly one parent qualify. A node whose parent is the artificial source
    // always qualifies.
    if (node.inDegree() != 1) {
      return false;
    }
    // parent node
    Node parent = node.firstInEdge().source();
    if (parent == n) {
      return true;
    }
    int nodeLayer = layers.getInt(node);
    int count = 0;
    for (Edge porth = parent.firstOutEdge();
         porth != null;
         porth = porth.nextOutEdge()) {
      int porthLayer = layers.getInt(porth.target());
      // This counts the parent's children at this layer index or higher, the node itself included.
      // The result is true only when some sibling shares or passes this layer.
      if (porthLayer >= nodeLayer) {
        count++;
      }
    }
    return count > 1;
  }

  /**
   * Returns true if the given node is single parent.
   * @param node node to check
   * @param layers layers mapping
   * @param n artificial source node
   * @return true if the given node is single parent
   */
  private boolean isSingleParent(final Node node, final NodeMap layers, final Node n)
  {
    if (node.outDegree() != 1) {
      return false;
    }
    // child node
    Node child = node.firstOutEdge().target();
    if (child == n) {
      return true;
    }
    int nodeLayer = layers.getInt(node);
    int count = 0;
    for (Edge porth = child.firstInEdge();
         porth != null;
         porth = porth.nextInEdge()) {
      int porthLayer = layers.getInt(porth.source());
      // This counts the child's parents at this layer index or lower, the node itself included.
      // The result is true only when some other parent shares or precedes this layer.
      if (porthLayer <= nodeLayer) {
        count++;
      }
    }
    return count > 1;
  }

  /** Sets whether ranks are computed by the tree layout instead of the placement pass. */
  public void setStopRequested(boolean stopRequested) {
    this.stopRequested = stopRequested;
  }

  /**
   * Hides all edges that are not part of the selection computed from
   * the group weights.
   * @param graph graph to consider
   * @param collector information on collected edges
   */
  private void collectGroups(app.layout.Graph graph, EdgeCollector collector) {
    BoolDataProvider pstGroups = graph.getDataProvider(EdgeLabelKeys.BLOCK);
    EdgeList leafs = Traversal.leaves(graph);

    // count the nodes of each group
    HashMap groupCounters = new HashMap();
    // Nodes are counted per BLOCK value. Nodes without a value, or a graph without the provider,
    // add nothing.
    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      Node node = it.node();
      Object group;
      Integer groupCounter;
      if (pstGroups == null || (group = pstGroups.get(node)) == null) {
        continue;
      }
      if ((groupCounter = (Integer) groupCounters.get(group)) != null) {
        groupCounters.put(group, new Integer(groupCounter.intValue() + 1));
      } else {
        groupCounters.put(group, new Integer(1));
      }
    }

    // weight the edges of grouped nodes by the group size
    final EdgeMap weights = NodeMapFactory.createEdgeMap();
    // Each edge of a grouped node gets weight 1/size, e.g. 0.25 for a group of 4. An edge joining
    // two grouped nodes keeps the weight of whichever endpoint the cursor visits last.
    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      Node node = it.node();
      Object group = null;
      if (pstGroups != null) {
        group = pstGroups.get(node);
      }
      if (group != null) {
        Integer groupSize = (Integer) groupCounters.get(group);
        for (EdgeCursor y = node.edges(); y.ok(); y.next()) {
          Edge edge = y.edge();
          if (groupSize != null) {
            weights.setDouble(edge, 1. / groupSize.doubleValue());
          } else {
            weights.setDouble(edge, 1.);
          }
        }
      }
    }
    
    // Selection runs before the leaf edges are hidden, so its result may name hidden edges.
    // Those are filtered out below.
    EdgeList grouppedEdges = Selection.select(graph, weights);
    // remove the edges returned by the traversal
    while (!leafs.isEmpty()) {
      // These edges are hidden through the collector, which unhideEdges restores.
      collector.hideEdge(leafs.popEdge());
    }

    // drop edges no longer belonging to a graph from the result
    for (EdgeCursor y = grouppedEdges.edges(); y.ok(); y.next()) {
      Edge edge = y.edge();
      if (edge.getGraph() == null) {
        grouppedEdges.removeAt(y);
      }
    }

    // form all collected edges
    EdgeList allEdges = new EdgeList(graph.edges());
    // remove selected group edges
    allEdges.removeAll(grouppedEdges);
    // Everything outside the remaining selection is hidden, leaving the selected group edges as
    // the only visible edges.
    collector.hideEdges(allEdges);
  }

  /**
   * Collects, per edge group, the range of layers spanned by the
   * group's edges.
   * @param graph graph to consider
   * @param blocks layers of the nodes
   * @param interReachability mapping of groups to layer ranges
   */
  private void accumulateBounds(final Graph graph, 
                                final BoolDataProvider blocks,
                                final Map interReachability) {
    final BoolDataProvider b;
    final BoolDataProvider t;

    b = graph.getDataProvider(EdgeLabelKeys.BLOCK); // blocks
    t = graph.getDataProvider(EdgeLabelKeys.TOLERATE); // tollerate

    for (EdgeCursor edgesIt = graph.edges(); edgesIt.ok(); edgesIt.next()) {
      Edge edge = edgesIt.edge();
      if (b != null && t != null && t.get(edge) != null && 
          t.get(edge).equals(b.get(edge))) {
        Object group = t.get(edge);
        int[] range = (int[]) interReachability.get(group);
        if (range == null) {
          // These sentinels let the first edge of a group set both bounds. A group whose edges all
          // join adjacent layers ends with min greater than max, and the loop over its range then
          // counts nothing.
          range = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE};
          interReachability.put(group, range);
        }
        // The range covers the interior of the whole group. Edges 1→2 and 4→5 give min(2,3,5,6)=2
        // and max(0,1,3,4)=4, so layers 2 to 4 are counted once for the group, not once per edge.
        range[0] = Math.min(range[0], blocks.getInt(edge.source()) + 1);
        range[0] = Math.min(range[0], blocks.getInt(edge.target()) + 1);
        range[1] = Math.max(range[1], blocks.getInt(edge.source()) - 1);
        range[1] = Math.max(range[1], blocks.getInt(edge.target()) - 1);
      }
    }
  }


  /** 
   * Assigns to each node the size of its subtree, starting at the root
   * of the graph.
   * @param graph graph to process
   * @param depths destination map
   */
  private static void assignDepths(Graph graph,
                                   NodeMap depths) {
    computeSubtreeSize(RootFinder.findRoot(graph), depths);
  }

  /**
   * Assign the subtree size to each node.
   * @param root root of traversal
   * @param depths destination map
   * @return subtree size of the node
   */
  private static int computeSubtreeSize(Node root,
                                        NodeMap depths) {
   // The recursion counts a node once per path from the root, so shared descendants push sizes
   // above the node count. A cycle below the root recurses without end, and recursion depth equals
   // the longest path.
   int depth = 1;
   for (Edge porth = root.firstOutEdge();
        porth != null;
        porth = porth.nextOutEdge()) {
      depth += computeSubtreeSize(porth.target(), depths);
   }
   depths.setInt(root, depth);
   return depth;
  }

  /**
   * Copies the graph, normalizes the copy and stores for each node a
   * count derived from its neighbouring nodes.
   * @param graph graph to process
   * @param layers destination map
   */
  private static void reverseGraphOrder(Graph graph, NodeMap layers) {
    Graph tempGraph = new Graph();
    NodeMap mcopy = graph.createNodeMap();
    NodeMap mcopy1 = tempGraph.createNodeMap();
    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      Node node = it.node();
      Node node2 = tempGraph.createNode();
      mcopy.set(node, node2);
      mcopy1.set(node, node2);
    }

    for (EdgeCursor it = graph.edges(); it.ok(); it.next()) {
      Edge edge = it.edge();
      tempGraph.createEdge((Node) mcopy.get(edge.source()),
                    (Node) mcopy.get(edge.target()));
    }
    TreeUtil.normalize(tempGraph);

    Cursor it1;
    NodeMap levels = tempGraph.createNodeMap();
    for (it1 = tempGraph.nodes(); it1.ok(); it1.next()) {
      levels.setInt(it1.node(), -1);
    }

    for (it1 = tempGraph.nodes(); it1.ok(); it1.next()) {
      Node node = it1.node();
      int deviation = node.index();
      int traversedEdges = node.outDegree();

      // mark the children of the node
      for (Edge i = node.firstOutEdge(); i != null; i = i.nextOutEdge()) {
        levels.setInt(i.target(), node.index());
      }

      for (Edge first = node.firstOutEdge(); first != null;
           first = first.nextOutEdge()) {
        // count the parents not marked yet
        for (Edge j = node.firstInEdge(); j != null; j = first.nextInEdge()) {
          Node currentNode = j.source();
          int crossDegree = levels.getInt(currentNode);
          if (crossDegree != deviation) {
            levels.setInt(currentNode, deviation);
            traversedEdges++;
          }
        }
      }
      layers.setInt(mcopy1.get(node), traversedEdges);
    }
  }


  /**
   * Compute the number of nodes reachable from the given node and
   * nodes, which can not be placed at this position, given also all
   * nodes in nodeSet are already placed.
   * @param node node to process
   * @param nodeSet set of already placed nodes
   * @param graph input graph
   * @return number
   */
  int countReachable(Graph graph,
                     Node node,
                     boolean[] nodeSet) {
    int result = 0;
    boolean[] visitedNodes = new boolean[graph.nodeCount()];

    NodeList subset = 
        collectSiblings(graph, node, nodeSet);

    // The first term counts nodes reachable from the node and its unplaced same-group siblings.
    // Because visitedNodes is shared, each such node is counted once.
    for (Cursor it = subset.nodes(); it.ok(); it.next()) {
      result += markReachable(it.node(), visitedNodes);
    }
    // Placed nodes are marked only after that count, so they act as starting points below without
    // having been counted above.
    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      final Node currentNode = it.node();
      if (nodeSet[currentNode.index()]) {
        visitedNodes[currentNode.index()] = true;
      }
    }

    boolean[] nodeSet1 = new boolean[graph.nodeCount()];
    for (int i = 0; i < visitedNodes.length; i++) {
      nodeSet1[i] = nodeSet[i] || visitedNodes[i];
    }

    boolean[] res1 = new boolean[graph.nodeCount()];

    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      Node currentNode = it.node();
      if (!visitedNodes[currentNode.index()]) {
        continue;
      }
      // The second term counts, for each reached or placed node, the node itself and its ancestors
      // not yet reached, placed or counted. Because res1 is shared, no node is counted twice in
      // this term.
      result += markReachableExcluding(currentNode, nodeSet1, res1);
      for (int i = 0; i < res1.length; i++) {
        // Folding res1 into nodeSet1 makes later searches stop at ancestors already counted.
        nodeSet1[i] = nodeSet1[i] || res1[i];
      }
    }
    return result;
  }

  /**
   * The given node together with its unplaced siblings of the same group.
   * For nodes without exactly one parent returns a singleton.
   * @param graph graph to process
   * @param rootNode root of traversal
   * @param nodeSet already placed nodes
   * @return the node and its siblings
   */
  private NodeList collectSiblings(
      Graph graph, Node rootNode, boolean[] nodeSet)
  {
    NodeList children = new NodeList(rootNode);
    BoolDataProvider blocks = graph.getDataProvider(EdgeLabelKeys.BLOCK);

    // Without BLOCK values, or with zero or several parents, only the node itself is returned.
    if (blocks == null || 1 != rootNode.inDegree()) {
      return children;
    }

    Edge parentEdge = rootNode.firstInEdge();
    Object parentGroup = blocks.get(parentEdge);
    
    // collect all children of the parent of the rootnode belonging to
    // the same group
    for (Edge porth = parentEdge.source().firstOutEdge(); porth != null;
         porth = porth.nextOutEdge()) {
      if (porth == parentEdge) {
        continue;
      }
      if (blocks.get(porth) != parentGroup) {
        continue;
      }
      Node child = porth.target();
      
      // Placed siblings are left out.
      if (nodeSet[child.index()]) {
        continue;
      }
      children.add(child);
    }
    return children;
  }

  /**
   * Counts the reachable nodes from the given root node.
   * @param rootNode node
   * @param nodeset already placed
   * @return number of reachable node
   */
  private int markReachable(Node rootNode, boolean[] nodeset) {
    int result = 0;
    // Only newly marked nodes are counted. An already marked root adds 0, but its unmarked
    // children are still visited, and recursion depth grows with path length.
    if (!nodeset[rootNode.index()]) {
      result++;
      nodeset[rootNode.index()] = true;
    }
    // child edges
    for (Edge porth = rootNode.firstOutEdge(); porth != null; porth = porth.nextOutEdge()) {
      if (nodeset[porth.target().index()]) {
        continue;
      }
      result += markReachable(porth.target(), nodeset);
    }
    return result;
  }

  /**
   * Counts the nodes from which the given node is reachable, walking
   * only over nodes that are not placed.
   * @param rootNode node
   * @param nodeset already placed
   * @param excludeSet nodes to exclude
   * @return number of counted nodes
   */
  private int markReachableExcluding(Node rootNode, boolean[] nodeset, 
                                   boolean[] excludeSet) {
    int result = 0;
    // The root is counted even if nodeset holds it. Only its ancestors are stopped by nodeset.
    if (!excludeSet[rootNode.index()]) {
      result++;
      excludeSet[rootNode.index()] = true;
    }
    for (Edge porth = rootNode.firstInEdge(); porth != null; porth = porth.nextInEdge()) {
      if (nodeset[porth.source().index()]) {
        continue;
      }
      if (excludeSet[porth.source().index()]) {
        continue;
      }
      result += markReachableExcluding(porth.source(), nodeset, excludeSet);
    }
    return result;
  }

  /**
   * Assigns consecutive numbers to all nodes in a topological order,
   * preferring nodes with few reachable nodes.
   * @param graph graph to consider
   * @param layers destination map for the numbers
   * @param artficial artificial source node
   */
  private void placeRemaining(
      Graph graph, NodeMap layers, Node artficial)
  {
    // This is a topological numbering: a node enters the queue once all its predecessors are
    // placed. Nodes on a cycle never reach in-degree 0; when the queue runs dry, the unplaced node
    // with the fewest unplaced predecessors is queued, and its remaining in-edges point up.
    int[] inDegree = new int[graph.order()];
    NodeList queue = new NodeList();
    Node current;
    int position = 0;
    boolean[] isPlaced = new boolean[graph.nodeCount()];
    for (Cursor it = graph.nodes(); it.ok(); it.next()) {
      current = it.node();
      int cd = (current.inDegree());
      inDegree[current.index()] = cd;
      if (cd == 0) {
        queue.add(current);
      }
    }
    while (!queue.isEmpty()) {
      // choose the queued node with the lowest count
      int minLevel = Integer.MAX_VALUE;
      // must be lower than minLevel
      ListCell bestPlaced = null;
      // Each step recomputes countReachable and isReachableFromPlaced for every queued node, so
      // one placement costs several graph traversals per candidate.
      for (ListCell i = queue.firstCell(); i != null; i = i.succ()) {
        current = (Node) i.getInfo();
        int currentLevel = countReachable(graph, 
            current, isPlaced);
        if (isReachableFromPlaced(graph, current, isPlaced, artficial)) {
          // Subtracting nodeCount favours ancestors of the placed frontier. countReachable can
          // reach about twice nodeCount, so this biases the choice rather than setting a strict
          // priority.
          currentLevel -= graph.nodeCount();
        }
        if (currentLevel < minLevel) {
          minLevel = currentLevel;
          bestPlaced = i;
        }
      }
      current = (Node) bestPlaced.getInfo();
      queue.removeCell(bestPlaced);
      // now we have the best node to place from the queue
      for (Edge porth = current.firstOutEdge(); porth != null; porth = porth.nextOutEdge()) {
        final int degree = --inDegree[porth.target().index()];
        if (degree == 0) {
          queue.add(porth.target());
        }
      }
      isPlaced[current.index()] = true;
      // Positions are consecutive from 0, one per node, so this pass yields one layer per node
      // before compaction.
      layers.setInt(current, position++);
      Node next = null;
      for (Cursor it = graph.nodes(); queue.isEmpty() && it.ok(); it.next()) {
        Node node = it.node();
        if (!isPlaced[node.index()]
            && (next == null || inDegree[node.index()] < inDegree[next.index()])) {
          next = node;
        }
      }
      if (next != null) {
        inDegree[next.index()] = 0;
        queue.add(next);
      }
    }
  }

  /**
   * Checks whether the given node is an unplaced ancestor of the target
   * of an edge leaving the placed nodes.
   * @param graph graph to check
   * @param currentNode node to check
   * @param isPlaced nodes which are already placed
   * @param target artificial source node, whose edges are ignored
   * @return true, if the node is such an ancestor
   */
  private boolean isReachableFromPlaced(
      Graph graph, Node currentNode, boolean[] isPlaced, Node target)
  {
    for (EdgeCursor it = graph.edges(); it.ok(); it.next()) {
      Edge edge = it.edge();
      // consider all edges from placed to unplaced nodes
      if (edge.source() != target && isPlaced[edge.source().index()] &&
          !isPlaced[edge.target().index()]) {
        Node targetNode = edge.target();
        boolean[] nodeset = new boolean[graph.nodeCount()];
        // This collects the target and its unplaced ancestors. One search per frontier edge makes
        // the check O(E·(V+E)).
        markReachableExcluding(targetNode, isPlaced, nodeset);
        if (nodeset[currentNode.index()]) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Moves nodes towards the layers of their children as far as the
   * layer capacity allows.
   * @param graph graph to consider
   * @param layers layers of the nodes
   * @param layer number of layers in the graph
   * @param target artificial source node
   */
  private void pushTowardsChildren(
      Graph graph, NodeMap layers, int layer, Node target)
  {
    Comparator<Node> dgc = new OrderComparator(this, layers);
    NodeList ready = 
        new NodeList(graph.getNodeArray());
    ready.sort(dgc);

    BoolDataProvider b;
    BoolDataProvider t;
    
    b = graph.getDataProvider(EdgeLabelKeys.BLOCK); // blocks
    t = graph.getDataProvider(EdgeLabelKeys.TOLERATE); // tollerate

    while (!ready.isEmpty()) { // while exist unplaced nodes
      final Node current = ready.popNode();
      final int lowerLimit = layers.getInt(current);
      
      final int[] size = new int[layer];
      // compute size of layers
      for (Cursor it = graph.nodes(); it.ok(); it.next()) {
        size[layers.getInt(it.node())]++;
      }
      for (EdgeCursor edgesIt = graph.edges(); edgesIt.ok(); edgesIt.next()) {
        final Edge edge = edgesIt.edge();
        if (edge.source() == target) {
          // not considering artificial edge -> ...
          continue;
        }
        // if both keys hold the same value for the edge,
        // its span is not counted
        boolean flag = b != null && t != null
            && (b.get(edge) != null && b.get(edge).equals(t.get(edge)));
        if (!flag) {
          // count the layers crossed by the edge
          int min = Math.min(layers.getInt(edge.source()), layers.getInt(edge.target()));
          int max = Math.max(layers.getInt(edge.source()), layers.getInt(edge.target()));
          for (int level = min + 1; level <= max - 1; level++) {
            size[level]++;
          }
        }
      }
      
      // count the layer ranges of edge groups
      final Map interReachability = new HashMap();
      accumulateBounds(graph, layers, interReachability);
      for (final Iterator its = interReachability.entrySet().iterator(); 
        its.hasNext();) {
        Map.Entry entry = (Map.Entry) its.next();
        int[] range = (int[]) entry.getValue();
        int min = range[0];
        int max = range[1];
        for (int index = min; index <= max; index++) {
          size[index]++;
        }
      }

      final int limit = getLimit();
      // end of first phase: compute size of layers

      // second phase of the algorithm: try to move 
      // current towards its children
      int max = Integer.MAX_VALUE;
      for (Edge childEdgesIt = current.firstOutEdge(); childEdgesIt != null; 
        childEdgesIt = childEdgesIt.nextOutEdge()) {
        // Nodes without children keep max at MAX_VALUE and are skipped.
        max = Math.min(layers.getInt(childEdgesIt.target()), max);
      }
      if (max >= Integer.MAX_VALUE) {
        continue;
      }
      // The node moves one layer at a time and stops before the nearest child layer, so it stays
      // above all its children.
      for (int iLayer = lowerLimit + 1; iLayer < max; iLayer++) {
        // This mirrors the upward pass. A layer at or above limit stops the downward move only
        // when isSingleParent also holds.
        if (size[iLayer] >= limit
            && (size[iLayer] < limit || isSingleParent(current, layers, target))) {
          break;
        }
        layers.setInt(current, iLayer);
      }
    }
  }

  /**
   * Compacts the layers by removing empty layers between used ones.
   * @param graph subgraph
   * @param layers prepared layers of nodes
   * @param positions destination map for the compacted layers
   * @return number of layers
   */
  private int assignPositions(final Graph graph, final BoolDataProvider layers,
                                     final DataAcceptor positions) {
    if (graph.isEmpty()) {
      // An empty graph has no layers.
      return 0;
    }
    // order by layer
    Node[] nodes = graph.getNodeArray();
    // Sorting by level first is what lets one pass measure the gaps.
    Sorting.sort(nodes, Sorting.comparator(layers));
    
    int prevLevel = layers.getInt(nodes[0]);

    int start = prevLevel;
    // Starting shift at the lowest level maps that level to 0. Levels 2,2,5,7 become 0,0,1,2: the
    // gap before 5 adds 2 to shift, the gap before 7 adds 1, and 7-5+1=3 is returned.
    int shift = start;
    for (int i = 0; i < nodes.length; i++) {
      int nextLevel = layers.getInt(nodes[i]);
      if (nextLevel - prevLevel > 1) {
        shift += nextLevel - prevLevel - 1;
      }
      positions.setInt(nodes[i], nextLevel - shift);
      prevLevel = nextLevel;
    }
    return prevLevel - shift + 1;
  }

  /**
   * Computes the layers value for the nodes
   * @param graph graph to process
   * @param layers node layers
   * @param sorted edge list passed on to the ranking
   * @return number of layers
   */
  public int computeLayers(app.layout.Graph graph, NodeMap layers, EdgeList sorted) {
    // ordered selects the ranking pass; otherwise the repeated layering runs.
    if (ordered) {
      return assignRanks(graph, layers, sorted);
    } else {
      return computeBestLayers(graph, layers, sorted);
    }
  }

  /** 
   * Repeats the layering until the number of layers no longer decreases.
   * @param graph graph to process
   * @param layers stored value
   * @return the number of layers
   */
  private int computeBestLayers(app.layout.Graph graph, NodeMap layers, EdgeList sorted) {
    int nLayers1;
    int nLayers2;
    nLayers1 = computeLayersWith(graph, layers, sorted, false);
    // The first pass numbers from scratch, and later passes start from the previous result.
    nLayers2 = computeLayersWith(graph, layers, sorted, true);
    // Each repetition must lower the layer count, which is at least 1, so the loop ends. The
    // layers map keeps the last pass's assignment.
    while (nLayers2 < nLayers1) {
      nLayers1 = nLayers2;
      nLayers2 = computeLayersWith(graph, layers, sorted, true);
    }
    return nLayers2;
  }

  /**
   * Computes the layers value for the nodes
   * @param graph graph to process
   * @param layers node layers
   * @param sorted edge list, not used by this variant
   * @param option if true the current layers are reused, shifted by one;
   *        otherwise the nodes are numbered along the reversed node list
   * @return number of layers
   */
  public int computeLayersWith(app.layout.Graph graph, NodeMap layers, 
                                final EdgeList sorted, boolean option)
  {
    final EdgeCollector collector = new EdgeCollector(graph);
    // The graph must carry a "groupingSupport" provider. Group nodes stay hidden until unhideAll
    // at the end.
    GroupingSupport groupingSupport = 
      (GroupingSupport) graph.getDataProvider("groupingSupport").get(graph);
    Cursor it = graph.nodes();
    while (it.ok()) {
      Node node = it.node();
      if (groupingSupport.isGroupNode(node)) {
        collector.hideNode(node);
      }
      it.next();
    }
    
    // connect the artificial source to all nodes without incoming edges
    final EdgeMap badEdges = NodeMapFactory.createEdgeMap();
    Node source = graph.createNode();
    Node last = null;
    for (Cursor it1 = graph.nodes(); it1.ok(); it1.next()) {
      last = it1.node();
      if (last == source || last.inDegree() != 0) {
        continue;
      }
      final Edge edge = graph.createEdge(source, last);
      badEdges.setBool(edge, true);
    }
    collectGroups(graph, collector);
    // heights of subtrees in 2nd ranking phase
    final NodeMap heights = NodeMapFactory.fromIntArray(new int[graph.nodeCount()]);
    assignDepths(graph, heights);
    // remember the depths in the original graph
    graph.addDataProvider(null, Sorting.asDataProvider(heights));
    collector.unhideEdges();
    int nLayers = 0;
    NodeMap mins;
    if (option) {
      // assign the artificial source to layer -1, then shift
      // every node one layer down
      layers.setInt(source, -1);
      Cursor it1 = graph.nodes();
      for (;it1.ok(); it1.next()) {
        // wherever WAS the node, just put it one layer below
        layers.setInt(it1.node(), layers.getInt(it1.node()) + 1);
        nLayers = Math.max(nLayers, layers.getInt(it1.node()));
      }
      nLayers++;
    } else {
      NodeList sinkNodes = Sinks.find(graph);
      sinkNodes.reverse();
      for (Cursor it1 = sinkNodes.nodes(); it1.ok(); it1.next()) {
        // Every node is numbered here, from 0 in reversed order (sources first), and nLayers
        // becomes the node count.
        layers.setInt(it1.node(), nLayers++);
      }
    }
    mins = NodeMapFactory.fromIntArray(new int[graph.nodeCount()]);

    for (it = graph.nodes(); it.ok(); it.next()) {
      relaxRank(mins, it.node(), layers);
    }

    Comparator dgc = new RankDescComparator(this, layers, heights);
    NodeList ready = 
        new NodeList(graph.getNodeArray());
    ready.sort(dgc);

    BoolDataProvider b;
    BoolDataProvider t;
    
    b = graph.getDataProvider(EdgeLabelKeys.BLOCK); // blocks
    t = graph.getDataProvider(EdgeLabelKeys.TOLERATE); // tollerate

    while (!ready.isEmpty()) { // while exist unplaced nodes
      final Node current = ready.popNode();
      final int lowerLimit = layers.getInt(current);
      
      final int[] size = new int[nLayers];
      // compute size of layers
      for (it = graph.nodes(); it.ok(); it.next()) {
        size[layers.getInt(it.node())]++;
      }
      for (EdgeCursor edgesIt = graph.edges(); edgesIt.ok(); edgesIt.next()) {
        final Edge edge = edgesIt.edge();
        if (edge.source() == source) {
          // not considering artificial edge -> ...
          continue;
        }
        // if both keys hold the same value for the edge,
        // its span is not counted
        boolean flag = b != null && t != null
            && (b.get(edge) != null && b.get(edge).equals(t.get(edge)));
        if (!flag) {
          // count the layers crossed by the edge
          int min = Math.min(layers.getInt(edge.source()), layers.getInt(edge.target()));
          int max = Math.max(layers.getInt(edge.source()), layers.getInt(edge.target()));
          for (int level = min + 1; level <= max - 1; level++) {
            size[level]++;
          }
        }
      }
      
      // count the layer ranges of edge groups
      final Map interReachability = new HashMap();
      accumulateBounds(graph, layers, interReachability);
      for (final Iterator its = interReachability.entrySet().iterator(); 
        its.hasNext();) {
        Map.Entry entry = (Map.Entry) its.next();
        int[] range = (int[]) entry.getValue();
        int min = range[0];
        int max = range[1];
        for (int index = min; index <= max; index++) {
          size[index]++;
        }
      }

      final int limit = getLimit();
      // end of first phase: compute size of layers

      // second phase of the algorithm: try to move 
      // current to upper layers
      int max = -1;
      for (Edge childEdgesIt = current.firstInEdge(); childEdgesIt != null; 
        childEdgesIt = childEdgesIt.nextInEdge()) {
        max = Math.max(layers.getInt(childEdgesIt.source()), max);
      }
      for (int iLayer = lowerLimit - 1; iLayer > max; iLayer--) {
        // As in assignRanks, a full layer stops the move only when isSingleChild also holds.
        if (size[iLayer] >= limit
            && (size[iLayer] < limit || isSingleChild(current, layers, source))) {
          break;
        }
        layers.setInt(current, iLayer);
      }
    }

    nLayers = 0;

    if (source != null) {
      // remove artificial node, shift layers 
      graph.removeNode(source);
      for (Cursor i = graph.nodes(); i.ok(); i.next()) {
        Node node = i.node();
        // This undoes the one-layer offset of the source. assignPositions then compacts.
        layers.setInt(node, layers.getInt(node) - 1);
      }
    }
    assignPositions(graph, layers, layers);
    graph.removeDataProvider(null);
    collector.unhideAll();

    // compute number of layers
    for (Cursor i = graph.nodes(); i.ok(); i.next()) {
      nLayers = Math.max(nLayers, layers.getInt(i.node()));
    }
    
    return nLayers + 1;
  }

  /**
   * Returns true if at least the needed number of nodes are on the
   * given rank.
   * @param graph graph to process
   * @param ranks assignment of nodes to ranks
   * @param limit rank to check
   * @param needed required number of nodes
   * @return true if enough nodes are on the rank
   */
  private boolean hasEnoughAt(final Graph graph, final BoolDataProvider ranks, 
                              final int limit, final int needed) {
    int s = 0;
    for (Cursor i = graph.nodes(); i.ok(); i.next()) {
      if (ranks.getInt(i.node()) == limit) {
        s++;
      }
    }
    return s >= needed;
  }

  
  /**
   * Compute the assignment to layers.
   * @param graph graph to process
   * @param sequence assignment of layers to nodes
   * @param constraints weak ordering constraints
   */
  public void applyTo(final app.layout.Graph graph,
                      final NodeSequence sequence,
                      final ConstraintProvider constraints) {
    // Node placement is delegated to NodeOrderer, which is handed this instance.
    NodeOrderer crossing = new NodeOrderer(this);
    crossing.placeNodes(graph, sequence, constraints);
  }

  /** The {@link Layered} name of {@link #computeLayers}. */
  public int assignLayers(app.layout.Graph graph, NodeMap layers, EdgeList reversed) {
    return computeLayers(graph, layers, reversed);
  }

  /** The {@link Layouter} name of {@link #applyTo}. */
  public void layout(app.layout.Graph graph, NodeSequence sequence, ConstraintProvider constraints) {
    applyTo(graph, sequence, constraints);
  }
}
