/*
 * Places some of a graph's nodes on a circle and arranges the remaining nodes inside it with
 * force-directed iterations. layoutNodes and layoutFromNodes are the entry points: small graphs go
 * straight to the base class's circular placement, while larger ones first choose circle nodes,
 * either by an organic prelayout followed by a radial layout or by ranking nodes on how far apart
 * their neighbours sit in the input order. An iterative spring layout then moves the other nodes,
 * and a final phase reselects the nodes lying near the outer radius, lays them on the circle and
 * spreads apart nodes that are too close. The phases share placedNodes, which marks circle
 * membership, and currentNodes, which holds the circle in order; both are readable by helper
 * classes through the static accessors at the end. When the graph registers an accepting provider
 * under the peripheral key, it receives the final circle sequence.
 */
package app.layout.radial;

import app.algo.Edges;
import app.algo.GraphChecks;
import app.algo.Strategy;
import app.algo.Symmetry;
import app.geom.PairWalker;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataAcceptor;
import app.graph.BoolDataProvider;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.ListCell;
import app.graph.BendCursor;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.graph.EntryList;
import app.layout.Graph;
import app.layout.LayoutTool;
import app.layout.compact.ConstantFunction;
import app.layout.compact.Interpolator;
import app.layout.compact.IterativeLayouter;
import app.layout.compact.LayoutParameters;
import app.layout.compact.LayoutStopCriterion;
import app.layout.compact.SpringModel;
import app.layout.organic.OrganicLayouter;
import app.layout.organic.OrganicRelaxer;
import app.layout.transform.LengthScaler;
import app.util.EdgeCollector;
import app.util.SeededRandom;
import app.util.Sorting;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * A circular layouter that places a subset of the nodes on a circle and
 * arranges the remaining nodes in a more organic style.
 */
class OrganicCyclicLayouter extends CircularLayouterBase {
  /**
   * Upper bound on the spreading passes in layoutFinalPhase; once it is reached the method returns
   * even if close node pairs remain.
   */
  private static final int MAX_PASSES = 5;
  /**
   * Key for a graph data provider; if that provider is also a DataAcceptor,
   * applyPeripheralSequence hands it the circle sequence.
   */
  private static final Object peripheralSequenceKey;
  /**
   * True for nodes that belong on the circle; created at the start of a layout run and disposed at
   * its end, so it is only valid during a run.
   */
  private NodeMap placedNodes;
  /**
   * Node map that exists only while the stretched phase's iterative layout executes; exposed
   * through savedIndicesOf.
   */
  private NodeMap savedIndices;
  /**
   * Nodes that must end up on the circle; its size is a lower bound for the number of circle nodes
   * in layoutNodes.
   */
  private NodeList initialOrder;
  private SpringModel springModel;
  private int nodeCount;
  /**
   * The larger of circumference/(2π) and the caller's radius; the final phase shrinks a stretched
   * layout down to it.
   */
  private double baseRadius;
  /**
   * Input node sequence; circle nodes keep this relative order. relocateOutlierNodes replaces it
   * with the strategy's sequence.
   */
  private NodeList originalNodes;
  private boolean useInitialOrder = false;
  /**
   * Circle nodes in circle order; this is what each phase produces and what is published at the
   * end.
   */
  private NodeList currentNodes = new NodeList();

  static {
    peripheralSequenceKey = "y.layout.circular.OrganicCyclicLayouter.PERIPHERAL_SEQUENCE_DPKEY";
  }

  public boolean isUseInitialOrder() {
    return useInitialOrder;
  }

  /**
   * When true, layoutNodes uses the organic prelayout plus radial layout to pick circle nodes
   * instead of ranking them.
   */
  public void setUseInitialOrder(boolean flag) {
    useInitialOrder = flag;
  }

  /**
   * Returns the list held by the layouter, which later runs replace.
   */
  public NodeList getCurrentNodes() {
    return currentNodes;
  }

  public void setInitialOrder(NodeList nodeList) {
    initialOrder = nodeList;
  }

  /**
   * Precondition: the layouter's stop criterion must be a LayoutStopCriterion, or the cast throws
   * ClassCastException.
   */
  public void applyTimeLimit(IterativeLayouter layouter, long maxTime) {
    LayoutStopCriterion sc = (LayoutStopCriterion) layouter.getStopCriterion();
    sc.setMaxTime(maxTime);
  }

  double layoutNodes(Cursor nodeCursor, double radiusBase) {
    // Example: a circumference of 628.3 gives 100; with radiusBase 80 the base radius is 100.
    baseRadius = Math.max(getCircumference() / (2 * Math.PI), radiusBase);

    if (initialOrder == null) {
      initialOrder = new NodeList();
    }

    app.graph.Graph g = getLayoutGraph();
    // Example: 100 nodes and an empty initialOrder give 4·(10−1)+1 = 37 circle nodes to aim for; 9
    // nodes give 4·2+1 = 9.
    int initialNodeCount = Math.max(initialOrder.size(), (int) (4.0 * (Math.sqrt(g.nodeCount()) - 1.0) + 1.0));
    nodeCount = g.nodeCount();
    originalNodes = new NodeList(nodeCursor);

    // Graphs of at most eight nodes, or graphs with fewer nodes than the circle should hold, put
    // all nodes on the circle with the base class.
    if ((g.nodeCount() <= 8) || (g.nodeCount() <= initialNodeCount - 1)) {
      setAngle(Math.PI / g.nodeCount());

      currentNodes = originalNodes;

      return super.layoutNodes(originalNodes.nodes(), radiusBase);
    }

    // Fresh map per run, so no node starts out marked as placed.
    placedNodes = g.createNodeMap();

    IterativeLayouter layouter = new IterativeLayouter(false);
    LayoutParameters params = new LayoutParameters();
    layouter.setParameters(params);
    layouter.setIterated(true);

    // currentNodes still holds the previous run's circle here (empty on the first run). Example:
    // 100 nodes and an empty circle give 1000·100^0.75 ≈ 31622; the limit never drops below 500.
    long maxTime = Math.max((long) (1000.0 * Math.pow((double) (g.nodeCount() - currentNodes.size()), 0.75)),
        500L);
    LayoutStopCriterion sc = new LayoutStopCriterion();
    sc.setMaxTime(maxTime);
    sc.setLowFraction(0.05);
    sc.setHighFraction(0.03);
    layouter.setStopCriterion(sc);
    layouter.addStage(new SpacingAdjuster());
    layouter.addStage(new CentroidStage(this));

    double tempR;

    // With an initial order the radial result of the initial phase is kept; otherwise the
    // ranking-based stretched phase chooses the circle.
    if (useInitialOrder) {
      tempR = layoutInitialPhase(layouter, params);

      if (CircularLayouterBase.LOOP_FLAG != 0) {
        tempR = layoutStretchedPhase(layouter, radiusBase,
            initialNodeCount, params);
      }
    }

    else {
      tempR = layoutStretchedPhase(layouter, radiusBase,
          initialNodeCount, params);
    }

    // The final phase uses the minimum spacing as its ideal node distance.
    double finalR = layoutFinalPhase(layouter, tempR, params, getMinSpacing());
    applyPeripheralSequence();
    // After disposal, placedNodesOf no longer yields a usable map for this run.
    g.disposeNodeMap(placedNodes);

    return finalR;
  }

  /**
   * Without a fixed centre, runs an organic layout, hides the edges collected beforehand, rescales
   * to the preferred distance unless stretched, then centres the layout at the origin and runs a
   * radial layout grouped by placedNodes; the hidden edges are restored afterwards, and the radial
   * order and radius become the circle and the result.
   */
  private double layoutInitialPhase(IterativeLayouter layouter,
      LayoutParameters params) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();

    EdgeList edges = new EdgeList();
    prelayout:
    {
      if (!isCenterFixed()) {
        currentNodes = new NodeList();

        if (!GraphChecks.isTrivial(g)) {
          // Edges are gathered only for a non-trivial graph; otherwise the list stays empty and
          // nothing is hidden or unhidden later.
          edges = Edges.collectEdges(g);
        }

        OrganicLayouter lowerLevelLayouter = new OrganicLayouter();
        lowerLevelLayouter.setCompactness(0.3);
        lowerLevelLayouter.setAdjustNodes(true);
        lowerLevelLayouter.setPreserveOrder(true);
        lowerLevelLayouter.setNodeEdgeWeight(0.5);
        lowerLevelLayouter.setMinDistance(getMinSpacing());
        lowerLevelLayouter.setNodeDistance(getMinSpacing());
        lowerLevelLayouter.configure();
        lowerLevelLayouter.doLayout(g);

        if (edges.size() > 0) {
          EdgeCursor ec = edges.edges();

          do {
            if (!ec.ok()) {
              break;
            }

            // Edges gathered before the organic run are hidden from g afterwards, until the radial
            // layout below is done.
            g.hide(ec.edge());
            ec.next();

            if (loopFlag != 0) {
              break prelayout;
            }
          } while (loopFlag == 0);
        }

        if (!isStretched()) {
          double scale = getMaxRadius();
          LengthScaler scaler = new LengthScaler();
          // Example: if the farthest node is 250 from the origin and the preferred distance is
          // 100, coordinates are scaled by 0.4.
          scaler.setScaleFactor(getPreferredDistance() / scale);
          scaler.applyTo(g);
        }
      }
    }

    RadialLayouter radialLayouter = new RadialLayouter();
    radialLayouter.setNodeGroups(placedNodes);
    radialLayouter.setAutoRadius(isStretched());

    // The box is taken before centring; its half-diagonal becomes the radial offset when the
    // centre is fixed.
    Rectangle2D bounds = LayoutTool.getBoundingBox(g, g.nodes());
    Point center = new Point(bounds.getCenterX(),
        bounds.getCenterY());
    double x = center.getX();
    double y = center.getY();
    Cursor nc = g.nodes();

    offset:
    {
      centering:
      {
        // move the bounding box center to the origin
        while (nc.ok()) {
          g.moveBy(nc.node(), -x, -y);
          nc.next();

          if (loopFlag != 0) {
            break centering;
          }
        }

        if (!isCenterFixed()) {
          // Without a fixed centre the offset is the node size; otherwise it is the half-diagonal
          // set below, e.g. a 300×400 box gives √(150²+200²) = 250.
          radialLayouter.setOffset(getNodeSize());
          radialLayouter.setMirrored(false);

          if (loopFlag == 0) {
            break offset;
          }
        }
      }

      double meh = bounds.getHeight() / 2.0;
      double muh = bounds.getWidth() / 2.0;
      radialLayouter.setOffset(Math.sqrt(meh * meh + muh * muh));
      radialLayouter.setMirrored(false);
    }

    if (!isStretched()) {
      // Stretched layouts let the radial layouter choose the radius (auto radius); others use the
      // preferred distance as base.
      radialLayouter.setRadiusBase(getPreferredDistance());
    }

    radialLayouter.doLayout(g);
    // Unhides exactly the edges hidden after the organic run, since it walks the same list.
    for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
      g.unhide(ec.edge());
    }
    currentNodes = radialLayouter.getOrder();

    return radialLayouter.getRadius();
  }

  /**
   * Picks circle nodes (by outlier relocation when the centre is fixed by a CenterStrategy, else
   * by ranking), lays them on a circle, moves the other nodes to the origin and runs spring
   * iterations with radial spacing; it then reselects nodes near the outer radius, fills in nodes
   * between circle neighbours and lays the circle out again at that radius.
   */
  private double layoutStretchedPhase(IterativeLayouter layouter,
      double radiusBase, int initialNodeCount, LayoutParameters params) {
    Graph g = getLayoutGraph();
    savedIndices = g.createNodeMap();

    double tempR;
    Strategy s = getStrategy();

    if (isCenterFixed() && (s instanceof CenterStrategy)) {
      relocateOutlierNodes();

      Node node = currentNodes.firstNode();
      double x = ((CenterStrategy) s).getCenter().getX();
      double y = ((CenterStrategy) s).getCenter().getY();
      // Start angle is the direction of the first circle node as seen from the strategy's centre.
      setAngle(Math.atan2(g.getCenterY(node) - y, g.getCenterX(node) - x));
      tempR = super.layoutNodes(currentNodes.nodes(), radiusBase);

      if (CircularLayouterBase.LOOP_FLAG != 0) {
        assignRowPositions(initialNodeCount, g.nodeCount());
        setAngle(Math.PI / currentNodes.nodes().size());
        tempR = super.layoutNodes(currentNodes.nodes(), radiusBase);
      }
    } else {
      assignRowPositions(initialNodeCount, g.nodeCount());
      setAngle(Math.PI / currentNodes.nodes().size());
      tempR = super.layoutNodes(currentNodes.nodes(), radiusBase);
    }

    // Non-circle nodes restart at the origin so the spring iterations push them outward from the
    // centre.
    clearUnfixedPositions();
    springModel = new ScaledSpringModel(this);
    // Example: a circle radius of 200 gives inner radius 200 and outer radius 40.
    springModel.setInnerRadius(tempR);
    springModel.setOuterRadius(0.2 * tempR);

    Interpolator i = new Interpolator(springModel, Interpolator.LINEAR,
        0.0, 1.0);
    i.setWeight(1.0);
    i.setMode(Interpolator.FORWARD);
    layouter.addStage(i);

    RadialSpacing spacing = new RadialSpacing(this);
    layouter.setSpacing(spacing);
    spacing.setRadius(tempR);
    // Radial spacing targets the circle radius with a tolerance of 20 % of it.
    spacing.setTolerance(0.2 * tempR);
    layouter.setMinDistance(getMinSpacing());
    layouter.setMaxDistance(getMinSpacing());

    double alphaSetting = 2.0;
    params.setAlpha(alphaSetting);

    layouter.execute(g);
    // After executing, the spacing is removed and this interpolator becomes the primary stage for
    // the final phase.
    layouter.removeStage(spacing);
    layouter.setPrimaryStage(i);
    g.disposeNodeMap(savedIndices);

    double maxR = getMaxRadius();

    // Example: max radius 300, node size 30 and minimum spacing 20 mark nodes at distance ≥ 300 −
    // max(15, 20) = 280 as circle nodes.
    selectNodesOutside(maxR,
        Math.max(getNodeSize() / 2.0, getMinSpacing()));
    placeRemainingNodes();

    Node node = currentNodes.firstNode();
    // The layout is centred at the origin now, so the start angle is the first node's polar angle.
    setAngle(Math.atan2(g.getCenterY(node), g.getCenterX(node)));

    return super.layoutNodes(currentNodes.nodes(), maxR);
  }

  /**
   * Shrinks stretched layouts to the base radius, runs spring iterations toward the ideal
   * distance, reselects and lays out the circle nodes, expands the interior to fit inside the
   * circle, and for stretched layouts spreads close node pairs over up to MAX_PASSES passes;
   * returns the circle radius.
   */
  private double layoutFinalPhase(IterativeLayouter layouter,
      double initialR, LayoutParameters params, double idealDistance) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;

    if (isStretched() && isCenterFixed()) {
      // Stretched layouts with a fixed centre never use a radius below circumference/(2π).
      initialR = Math.max(initialR, getCircumference() / (Math.PI * 2));
    }

    Graph g = getLayoutGraph();

    // shrink the layout so that its radius does not exceed the base radius
    if (isStretched() && (initialR > baseRadius)) {
      // Example: base radius 100 and radius 160 give a factor of 0.625; node sizes stay unchanged
      // and the radius becomes 100.
      double expansionFactor = baseRadius / initialR;
      LengthScaler ls = new LengthScaler();
      ls.setScaleFactor(expansionFactor);
      ls.setScaleNodeSize(false);
      ls.applyTo(g);
      initialR = baseRadius;
    }

    params.setGapFactor(3.0);
    layouter.setMaxDistance(idealDistance);
    layouter.setMinDistance(idealDistance);

    // Constant target of idealDistance over the range 0 to max(idealDistance, node size), weighted
    // at a quarter and run in reversed mode.
    Interpolator i = new Interpolator(new ConstantFunction(), Interpolator.FUNCTION,
        0.0, Math.max(idealDistance, getNodeSize()));
    ((ConstantFunction) i.getFunction()).setValue(idealDistance);
    i.setWeight(0.25);
    i.setMode(Interpolator.REVERSED);
    layouter.addStage(i);

    springModel = new SpringModel();

    // Example: radius 200, ideal distance 40 and node size 30 give 20, so inner radius 180 and
    // outer radius 20.
    double innerRadius = Math.max(idealDistance / 2.0, getNodeSize() / 2.0);
    springModel.setInnerRadius(initialR - innerRadius);
    springModel.setOuterRadius(innerRadius);

    Interpolator springInterpolator = new Interpolator(springModel, Interpolator.LINEAR, 0.0, 1.0);
    layouter.addStage(springInterpolator);
    springInterpolator.setWeight(1.0);

    long maxTime;

    // Stretched layouts without an initial order take the layouter's maximum iteration count as
    // the limit; others use 1000·(remaining nodes)^0.75. Either way the limit is at least 200.
    if (isStretched() && !useInitialOrder) {
      maxTime = layouter.getLimits().getMaxIterations();
      if (loopFlag != 0) {
        maxTime = (long) (1000.0 * Math.pow(g.nodeCount()
            - currentNodes.size(), 0.75));
      }
    }

    else {
      maxTime = (long) (1000.0 * Math.pow(g.nodeCount()
          - currentNodes.size(), 0.75));
    }

    applyTimeLimit(layouter, Math.max(200L, maxTime));
    layouter.execute(g);

    if (isStretched()) {
      SeededRandom random = new SeededRandom(42L);
      new OrganicRelaxer(random, idealDistance).doLayout(g);
    }

    double maxR = getMaxRadius();
    double maxNodeRadius = getNodeSize() / 2.0;
    // Reselects circle nodes using half the node size as tolerance; marks set earlier stay in
    // place.
    selectNodesOutside(maxR, maxNodeRadius);

    Node node = currentNodes.firstNode();
    double angle = Math.atan2(g.getCenterY(node), g.getCenterX(node));

    // Stretched layouts are placed at maxR by the base layoutNodes, which updates maxR; others go
    // through the base layoutFromNodes with radius 0.
    if (isStretched()) {
      setAngle(angle);
      maxR = super.layoutNodes(currentNodes.nodes(), maxR);

      if (loopFlag != 0) {
        setAngle(angle);
        super.layoutFromNodes(currentNodes.nodes(), 0.0);
      }
    } else {
      setAngle(angle);
      super.layoutFromNodes(currentNodes.nodes(), 0.0);
    }

    double oldMinY = 0.0;
    double factor;

    // The loop keeps a running maximum of node heights and widths in oldMinY, i.e. the largest
    // node dimension on the circle.
    Cursor nc = currentNodes.nodes();

    while (true) {
      if (nc.ok()) {
        Bounds box = g.getNodeRect(nc.node());
        oldMinY = Math.max(oldMinY, box.getHeight());
        factor = Math.max(oldMinY, box.getWidth());

        if (loopFlag != 0) {
          break;
        }

        oldMinY = factor;
        nc.next();
        continue;
      }

      // Example: maxR 260, largest node dimension 40 and radius 200 give a factor of 1.1.
      factor = (maxR - oldMinY) / initialR;
      break;
    }

    // Interior nodes are only expanded, never shrunk.
    if (factor > 1.0) {
      scaleUnfixedNodes(factor);
    }

    if (isStretched()) {
      double splitDistance = idealDistance;
      // Node boxes enlarged by half the split distance are paired into clusters; pairs not within
      // the split distance are dropped at once.
      EntryList clusters = findClusters(g.nodes(), splitDistance);
      removeOutliers(clusters, splitDistance);

      double lastScale = maxR;
      // Example: a largest node dimension of 40 gives steps of 8; a value below 25 uses the
      // minimum step of 5.
      double dScale = Math.max(oldMinY / MAX_PASSES, 5.0);
      int passes = 0;

      // spread the nodes until no overlaps remain or the pass limit is reached
      do {
        // passes is post-incremented, so at most MAX_PASSES scaling passes run before returning.
        if (clusters.isEmpty() || passes++ >= MAX_PASSES) {
          return maxR;
        }

        double scaleFactor = lastScale + dScale;
        // Scaling by the ratio makes the cumulative scale grow from maxR by dScale per pass; all
        // nodes, circle ones included, move about the origin.
        scaleNodes(scaleFactor / lastScale);
        removeOutliers(clusters, splitDistance);
        lastScale = scaleFactor;
      } while (loopFlag == 0);
    }

    return maxR;
  } // end of layoutFinalPhase

  /**
   * Multiplies node centre coordinates by scale about the origin; node sizes are not changed.
   */
  private void scaleNodes(double scale) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();
    Cursor nc = g.nodes();

    while (nc.ok()) {
      Node node = nc.node();
      g.setCenter(node, g.getCenterX(node) * scale, g.getCenterY(node)
          * scale);
      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }
  }

  /**
   * Grows the box by factor on all four sides; example: (10,10,20,20) with factor 5 becomes
   * (5,5,30,30).
   */
  private static Bounds enlargeBox(Bounds box, double factor) {
    return new Bounds(box.getX() - factor, box.getY() - factor,
                         box.getWidth() + 2.0 * factor, box.getHeight() + 2.0 * factor);
  }

  /**
   * Drops cluster entries whose node pair is no longer within splitDistance, so the list shrinks
   * as spreading separates nodes.
   */
  private void removeOutliers(EntryList clusters, double splitDistance) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;

    BendCursor clusterCursor = clusters.cursor();

    while (clusterCursor.ok()) {
      NodePairCheck check = (NodePairCheck) clusterCursor.current();

      if (!check.isWithin(splitDistance)) {
        clusters.removeAt(clusterCursor);
      }

      clusterCursor.next();

      if (loopFlag != 0) {
        break;
      }
    }
  }

  /**
   * Wraps node boxes, enlarged by half the split distance, and lets PairWalker feed pairs to a
   * ClusterCollector, whose result holds NodePairCheck entries.
   */
  private EntryList findClusters(Cursor nc, double splitDistance) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    EntryList boxes = new EntryList();
    double enlargeFactor = splitDistance * 0.5;

    while (nc.ok()) {
      Node node = nc.node();
      boxes.add(new PlacedNode(node, enlargeBox(getLayoutGraph().getNodeRect(node),
              enlargeFactor)));
      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    ClusterCollector clusterCollector = new ClusterCollector(this);
    PairWalker.forEachPair(boxes, clusterCollector);

    return clusterCollector.getResult();
  }

  /**
   * Ranks nodes by how far their neighbours lie in the input order, marks the best-ranked ones and
   * the initial-order nodes as circle nodes, and stores them in input order in currentNodes before
   * filling in remaining nodes.
   */
  private void assignRowPositions(int initialNodeCount, int n) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();
    NodeMap ordinals = g.createNodeMap();
    int m = g.nodeCount();
    int i;

    if (initialOrder != null) {
      Iterator it = initialOrder.iterator();

      while (it.hasNext()) {
        Node node = (Node) it.next();

        if (loopFlag != 0) {
          break;
        }

        placedNodes.setBool(node, true);
      }
    }

    // The array is sorted below, so indices keeps each node's position in the input order
    // separately.
    Node[] nodes = originalNodes.toNodeArray();
    NodeMap indices = g.createNodeMap();
    i = 0;

    Cursor nc = originalNodes.nodes();

    while (nc.ok()) {
      indices.setInt(nc.node(), i);
      nc.next();
      i++;

      if (loopFlag != 0) {
        break;
      }
    }

    boolean symmetric = Symmetry.isSymmetric(g);

    /*
     * Ordinal per node: -1 for nodes already placed, 0 for degree-one nodes
     * of a symmetric graph, otherwise the summed index distance to the
     * neighbours.
     */
    for (i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      boolean constrained = placedNodes.getBool(node);

      if (loopFlag == 0) {
        if (constrained) {
          ordinals.setInt(node, -1);

          if (loopFlag == 0) {
            continue;
          }
        }

        if (symmetric && (node.degree() == 1)) {
          ordinals.setInt(node, 0);

          if (loopFlag == 0) {
            continue;
          }
        }

        int diffSum = 0;

        EdgeCursor ec = node.edges();

        while (ec.ok()) {
          int diff;
          int otherIndex = indices.getInt(ec.edge().opposite(node));

          // Cyclic index distance minus one, i.e. the nodes strictly between the two. Example: 10
          // nodes, index 2 and neighbour 9 give min(7, 3) − 1 = 2; a neighbour at 3 gives 0.
          if (i > otherIndex) {
            diff = Math.min(i - otherIndex,
                otherIndex + m - i) - 1;

            if (loopFlag != 0) {
              diff = Math.min(otherIndex - i,
                  m + i - otherIndex) - 1;
            }
          } else {
            diff = Math.min(otherIndex - i,
                m + i - otherIndex) - 1;
          }

          diffSum += diff;
          ec.next();

          if (loopFlag != 0) {
            break;
          }
        }

        ordinals.setInt(node, diffSum);
      }

      if (loopFlag != 0) {
        break;
      }
    }

    // Ascending ordinals: pre-placed nodes (−1) come first, then degree-one nodes of symmetric
    // graphs (0), then the smallest sums.
    Sorting.sort(nodes, Sorting.createIntComparator(ordinals));

    i = 0;

    /*
     * Mark the first initialNodeCount nodes and all nodes with a
     * non-positive ordinal as placed.
     */
    int j;

    for (j = 0; j < n; j++) {
      Node node = nodes[j];

      // Because non-positive ordinals sort first, this marks the first max(initialNodeCount,
      // number of non-positive ordinals) nodes.
      if ((i < initialNodeCount)
          || (ordinals.getInt(node) <= 0)) {
        placedNodes.setBool(node, true);
        ++i;
      }

      if (loopFlag != 0) {
        break;
      }
    }

    // Circle nodes are collected in input order, not in ranking order, so the circle keeps the
    // input sequence.
    NodeList placed = new NodeList();
    Cursor originalNodeCursor = originalNodes.nodes();

    while (originalNodeCursor.ok()) {
      Node node = originalNodeCursor.node();

      if (placedNodes.getBool(node)) {
        placed.add(node);
      }

      originalNodeCursor.next();

      if (loopFlag != 0) {
        break;
      }
    }

    currentNodes = placed;

    // placeRemainingNodes itself returns once the circle holds all nodes.
    if (currentNodes.size() <= n) {
      placeRemainingNodes();
    }

    g.disposeNodeMap(ordinals);
    g.disposeNodeMap(indices);
  }

  /**
   * Repeatedly inserts an unplaced node whose two placed neighbours are adjacent on the circle,
   * between them; it stops when a full pass inserts nothing or the circle holds nodeCount nodes.
   * Example: circle A, B, C and a node linked to A and C is inserted after C, since A follows C
   * cyclically.
   */
  private void placeRemainingNodes() {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;

    if (currentNodes.size() >= nodeCount) {
      return;
    }

    NodeList nodes = new NodeList();
    Cursor nc = getLayoutGraph().nodes();

    while (nc.ok()) {
      Node node = nc.node();
      boolean nodeDone = placedNodes.getBool(node);

      if (!nodeDone) {
        nodes.add(node);
      }

      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    boolean added;

    // insert nodes whose two placed neighbours are adjacent on the circle
    do {
      added = false;

      Cursor nodeCursor = nodes.nodes();

      while (nodeCursor.ok()) {
        Node node = nodeCursor.node();
        NodeList associates = new NodeList();

        Cursor ic = node.neighbors();

        while (ic.ok()) {
          Node other = ic.node();

          if (placedNodes.getBool(other)) {
            associates.add(other);
          }

          ic.next();

          if (loopFlag != 0) {
            break;
          }
        }

        insertion:
        {
          // Nodes with one or with three or more placed neighbours are left for later passes or
          // stay off the circle.
          if (associates.size() == 2) {
            Node left = associates.firstNode();
            Node right = associates.lastNode();
            ListCell lc = currentNodes.findCell(left);
            ListCell rc = currentNodes.findCell(right);

            if (currentNodes.cyclicSucc(lc) == rc) {
              currentNodes.insertAfter(node, lc);
              placedNodes.setBool(node, true);
              nodes.remove(node);
              added = true;

              if (loopFlag == 0) {
                break insertion;
              }
            }

            if (currentNodes.cyclicSucc(rc) == lc) {
              currentNodes.insertAfter(node, rc);
              placedNodes.setBool(node,
                  true);
              nodes.remove(node);
              added = true;
            }
          }
        }

        if (currentNodes.size() >= nodeCount) {
          return;
        }

        nodeCursor.next();

        if (loopFlag != 0) {
          break;
        }
      }

      if (!added) {
        return;
      }
    } while (true);
  }

  /**
   * Scales only non-circle nodes about the origin, leaving the circle where it is.
   */
  private void scaleUnfixedNodes(double factor) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();
    Cursor nc = g.nodes();
    Node d;

    while (nc.ok()) {
      d = nc.node();

      if (!placedNodes.getBool(d)) {
        g.setCenter(d, g.getCenterX(d) * factor, g.getCenterY(d)
            * factor);
      }

      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }
  }

  /**
   * Largest distance of a node centre from the origin (not from the centroid); 0 for an empty
   * graph. Example: a node at (30, 40) gives 50.
   */
  private double getMaxRadius() {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    double m = 0.0;
    Graph g = getLayoutGraph();
    Cursor nc = g.nodes();

    while (nc.ok()) {
      Node d = nc.node();
      double x = g.getCenterX(d);
      double y = g.getCenterY(d);
      double max = Math.max(m, Math.sqrt((x * x)
            + (y * y)));

      if (loopFlag != 0) {
        return max;
      }

      m = max;
      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    return m;
  }

  /**
   * Marks nodes at distance ≥ outerRadius − nodeRadius from the origin as circle nodes, then
   * stores all marked nodes sorted by PolarAngleComparator as the circle.
   */
  private void selectNodesOutside(double outerRadius, double nodeRadius) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Node d = null;
    NodeList out = new NodeList();
    Graph g = getLayoutGraph();
    Cursor nc = g.nodes();

    while (nc.ok()) {
      d = nc.node();
      double x = g.getCenterX(d);
      double y = g.getCenterY(d);
      double dist = Math.sqrt(x * x + y * y);

      if (loopFlag != 0) {
        return;
      }

      if (dist >= outerRadius - nodeRadius) {
        placedNodes.setBool(d, true);
      }

      if (placedNodes.getBool(d)) {
        out.add(d);
      }

      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    Sorting.sort(out, new PolarAngleComparator(this, g));
    currentNodes = out;
  }

  /**
   * Without an initial order, ranks nodes with a target of 8 circle nodes, lays the circle at
   * radius 0, clears the other nodes and runs the final phase; with one, runs the initial and then
   * the final phase. The ideal distance is preferred/√n, e.g. 120 and 16 nodes give 30.
   */
  void layoutFromNodes(Cursor nc, double r) {
    Graph g = getLayoutGraph();
    placedNodes = g.createNodeMap();
    originalNodes = new NodeList(nc);

    IterativeLayouter layouter = new IterativeLayouter(false);
    LayoutParameters params = new LayoutParameters();
    layouter.setParameters(params);
    layouter.setIterated(true);
    layouter.addStage(new SpacingAdjuster());
    layouter.addStage(new CentroidStage(this));

    nodeCount = g.nodeCount();

    if (!useInitialOrder) {
      assignRowPositions(8, nodeCount);

      // Also covers rankings that put all nodes on the circle; then the base class places all
      // nodes.
      if ((g.nodeCount() <= 8)
          || (g.nodeCount() <= currentNodes.size())) {
        setAngle(Math.PI / g.nodeCount());
        super.layoutFromNodes(originalNodes.nodes(), 0.0);
        currentNodes = originalNodes;

        return;
      }

      setAngle(Math.PI / currentNodes.size());
      super.layoutFromNodes(currentNodes.nodes(), 0.0);
      clearUnfixedPositions();

      layoutFinalPhase(layouter, getPreferredDistance(),
          params, getPreferredDistance()
        / Math.sqrt(g.nodeCount()));

      if (CircularLayouterBase.LOOP_FLAG != 0) {
        layoutInitialPhase(layouter, params);
        layoutFinalPhase(layouter, getPreferredDistance(), params,
            getPreferredDistance() / Math.sqrt(g.nodeCount()));
      }
    }

    else {
      layoutInitialPhase(layouter, params);

      layoutFinalPhase(layouter, getPreferredDistance(), params,
          getPreferredDistance() / Math.sqrt(g.nodeCount()));
    }

    g.disposeNodeMap(placedNodes);
    applyPeripheralSequence();
  }

  /**
   * Publishes currentNodes only when the provider is a DataAcceptor; without a provider nothing
   * happens.
   */
  private void applyPeripheralSequence() {
    Graph graph = getLayoutGraph();
    BoolDataProvider o = graph.getDataProvider(peripheralSequenceKey);

    if ((o == null) || (o instanceof DataAcceptor == false)) {
      return;
    }

    ((DataAcceptor) o).set(graph, currentNodes);
  }

  /**
   * Moves non-circle nodes to the origin; circle nodes and node sizes are kept.
   */
  void clearUnfixedPositions() {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;

    Graph g = getLayoutGraph();
    Cursor nc = g.nodes();
    Node d;

    while (nc.ok()) {
      d = nc.node();

      if (!placedNodes.getBool(d)) {
        g.setCenter(d, 0.0, 0.0);
      }

      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }
  }

  /**
   * Finds nodes whose centroid distance is more than two standard deviations from the mean, hides
   * them, lays out the rest radially around the centroid at the mean distance, then marks nodes
   * near the outer ring plus the initial-order nodes as circle nodes and rebuilds currentNodes
   * from the strategy's sequence.
   */
  private void relocateOutlierNodes() {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();
    Point centroid = computeCentroid(g.nodes());

    // sums of the distances to the centroid and of their squares
    double aC = 0.0;
    double ssC = 0.0;
    double count = g.nodeCount();
    Cursor nc = g.nodes();

    while (nc.ok()) {
      double x = centroid.distanceTo(g.getCenter(nc.node()));

      aC += x;
      ssC += x * x;
      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    double mean = aC / count;

    // Sample variance (n·Σx² − (Σx)²)/(n(n−1)). Example: distances 1, 2, 3 give (42 − 36)/6 = 1,
    // so sd 1 and mean 2. Rounding can make it slightly negative, hence the clamp.
    double variance = (count * ssC - aC * aC) / (count * (count - 1.0));

    if (variance < 0.0) {
      variance = 0.0;
    }

    double sd = Math.sqrt(variance);

    NodeList outliers = new NodeList();

    // A spread of 0.1 or less treats no node as an outlier.
    if (sd > 0.1) {
      // nodes more than two standard deviations away from the mean distance
      nc = g.nodes();

      do {
        if (!nc.ok()) {
          break;
        }

        Node d = nc.node();
        double dist = centroid.distanceTo(g.getCenter(d));

        // Example: mean 2 and sd 1 mark nodes closer than 0 or farther than 4.
        if ((dist < mean - (2.0 * sd)) ||
            (dist > mean + (2.0 * sd))) {
          outliers.add(d);
        }

        nc.next();
      } while (loopFlag == 0);
    }

    EdgeCollector clusterCollector = new EdgeCollector(g);
    clusterCollector.hideNodes(outliers);

    RadialLayouter rl = new RadialLayouter();
    rl.setMirrored(true);
    rl.setCenter(centroid);
    rl.setNodeGroups(placedNodes);
    rl.setAutoRadius(false);
    rl.setRadiusBase(mean);
    rl.setOffset(mean);
    rl.setMirrored(true);
    rl.doLayout(g);
    NodeList nodes = rl.getOrder();
    clusterCollector.unhideAll();

    // The centroid is recomputed from the radial order, and av2 is the mean distance of those
    // nodes to it.
    centroid = computeCentroid(nodes.nodes());

    double sda = 0.0;
    double k = nodes.size();
    Cursor circleCursor = nodes.nodes();

    while (circleCursor.ok()) {
      sda += centroid.distanceTo(g.getCenter(circleCursor.node()));
      circleCursor.next();

      if (loopFlag != 0) {
        break;
      }
    }

    double av2 = sda / k;

    marking:
    {
      nc = g.nodes();

      while (nc.ok()) {
        Node d = nc.node();
        double dist = centroid.distanceTo(g.getCenter(d));

        if (loopFlag != 0) {
          break marking;
        }

        // Example: av2 100 and node size 20 mark nodes at distance 80 or more.
        if (dist >= av2 - getNodeSize()) {
          placedNodes.setBool(d, true);
        }

        nc.next();
      }

      if (initialOrder != null) {
        Iterator it = initialOrder.iterator();

        while (it.hasNext()) {
          placedNodes.setBool((Node) it.next(), true);

          if (loopFlag != 0) {
            break marking;
          }
        }
      }

      // Cleared so the circle is rebuilt below from the strategy's node sequence.
      currentNodes = new NodeList();
    }

    Strategy st = getStrategy();

    if (st instanceof CenterStrategy) {
      // The strategy's centre moves to the new centroid, which layoutStretchedPhase reads to set
      // the start angle.
      Point newCenter = new Point(centroid.getX(),
          centroid.getY());
      ((CenterStrategy) st).setCenter(newCenter);
    }

    originalNodes = new NodeList(st.getNodeSequence(g));

    Cursor originalNodeCursor = originalNodes.nodes();

    while (originalNodeCursor.ok()) {
      Node node = originalNodeCursor.node();

      if (placedNodes.getBool(node)) {
        currentNodes.addLast(node);
      }

      originalNodeCursor.next();

      if (loopFlag != 0) {
        break;
      }
    }
  }

  /**
   * Centre of the bounding box of the nodes in the layout graph.
   */
  private Point getGraphCenter() {
    Graph g = getLayoutGraph();
    Rectangle2D mbr = LayoutTool.getBoundingBox(g, g.nodes());

    return new Point(mbr.getCenterX(), mbr.getCenterY());
  }

  /**
   * Rewinds the cursor with toFirst before summing, so a partly used cursor is fine; an empty
   * cursor gives 0/0, i.e. NaN coordinates.
   */
  private Point computeCentroid(Cursor nc) {
    int loopFlag = CircularLayouterBase.LOOP_FLAG;
    Graph g = getLayoutGraph();
    double x = 0.0;
    double y = 0.0;

    nc.toFirst();

    while (nc.ok()) {
      Node node = nc.node();
      x += g.getCenterX(node);
      y += g.getCenterY(node);
      nc.next();

      if (loopFlag != 0) {
        break;
      }
    }

    x /= (double) nc.size();
    y /= (double) nc.size();

    return new Point(x, y);
  }

  /**
   * Static accessors give package classes read access to the run state; they return the live
   * fields, which are null before a run first sets them.
   */
  static NodeList currentNodesOf(OrganicCyclicLayouter layouter) {
    return layouter.currentNodes;
  }

  static NodeMap savedIndicesOf(OrganicCyclicLayouter layouter) {
    return layouter.savedIndices;
  }

  static NodeMap placedNodesOf(OrganicCyclicLayouter layouter) {
    return layouter.placedNodes;
  }

  static SpringModel springModelOf(OrganicCyclicLayouter layouter) {
    return layouter.springModel;
  }
}
