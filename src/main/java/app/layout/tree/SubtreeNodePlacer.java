/*
 * Combines the placements already computed for a root's children into the root's placement.
 * createPlacement shifts each child placement against the extents merged from earlier children and
 * gathers their top and horizontal span. It then moves the root by an offset derived from them,
 * routes each child edge through a shared bend row and merges the child placements in. Under
 * AbstractTreeLayouter.singlePass every loop stops after its first edge.
 */
package app.layout.tree;

import app.geom.DoubleRect;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.KeyedMap;
import app.graph.Node;
import app.layout.Graph;

import java.util.Comparator;

class SubtreeNodePlacer implements TreePlacer {
  /**
   * layerSpacing widens each child's border copy while packing and sets how far above the
   * placement's minY the first incoming-edge point lies. nodeSpacing is the vertical gap kept
   * above the smallest child top.
   */
  private double layerSpacing = 30;
  private double nodeSpacing  = 30;

  public double getNodeSpacing() {
    return nodeSpacing;
  }

  /**
   * Sets the node spacing.
   * @param nodeSpacing the nodeSpacing.
   */
  public void setNodeSpacing(final double nodeSpacing) {
    // Zero is allowed, and a negative value throws before the field changes; setLayerSpacing keeps
    // the same rule.
    if (nodeSpacing < 0)
      throw new IllegalArgumentException();

    this.nodeSpacing = nodeSpacing;
  }

  /**
   * Gets the layer spacing.
   * @return the actual layer spacing.
   */
  public double getLayerSpacing() {
    return layerSpacing;
  }

  /**
   * Sets the layer spacing.
   * @param layerSpacing the new layer spacing.
   */
  public void setLayerSpacing(final double layerSpacing) {
    if (layerSpacing < 0)
      throw new IllegalArgumentException();

    this.layerSpacing = layerSpacing;
  }

  public void assignSides(final Node layer, final KeyedMap placements) {
    // Gives every child reached by an out-edge of layer the value 0. Under singlePass only the
    // first child gets it, and a node with no out-edges gets nothing.
    final boolean stripe = AbstractTreeLayouter.singlePass;

    Edge edge = layer.firstOutEdge();
    while (edge != null) {
      Node target = edge.getTarget();
      placements.set(target, 0);

      edge = edge.nextOutEdge();
      if (stripe) break;
    }
  }

  /**
   * A new comparator is built on each call, and getComparator delegates here.
   */
  public Comparator createChildComparator() {
    return new NodeOrderComparator4();
  }

  public NodePlacement createPlacement(final BoolDataProvider selection,
                                        final BoolDataProvider reverseSelection,
                                        final Graph graph,
                                        final Node root,
                                        final byte alignment) {
    final boolean stripe = AbstractTreeLayouter.singlePass;

    // - determine space for every subtree
    final NodePlacement rootPlace = (NodePlacement) selection.get(root);
    final int outDegree = root.outDegree();
    // A leaf returns its placement from selection unchanged.
    if (outDegree == 0) return rootPlace;

    final DoubleRect leftExtents = new DoubleRect(0.0);
    final DoubleRect rightExtents = new DoubleRect(0.0);

    double space = layerSpacing;

    // compute extents of the tree (quasi their bounding boxes)
    double minTop = Double.MAX_VALUE;
    double right = -Double.MAX_VALUE;
    double left = Double.MAX_VALUE;
    for (Edge edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
      final Node node = edge.getTarget();
      final EntryList entryList = new EntryList();
      graph.setEntries(edge, entryList);

      // get layout information of the node
      final NodePlacement subPlace = (NodePlacement) reverseSelection.get(node);
      final double width = subPlace.getBorder(2).distanceTo(leftExtents);
      subPlace.translate(0.0, width);

      final DoubleRect extent = subPlace.getBorder(3).copy(false, false);
      extent.extend(space, space, false);

      // The child moves in x by -(distance - space), where distance is the smaller of its widened
      // border's gap to rightExtents and its centre's offset from their minimum. With distance 50
      // and space 30 it moves by -20.
      double distance = Math.min(rightExtents.distanceTo(extent), subPlace.getCenterX() - rightExtents.getMinValue());
      subPlace.translate(-(distance - space), 0);

      // Both merges grow rightExtents, so each later child is measured against all earlier ones.
      rightExtents.mergeMax(subPlace.getBorder(1));
      rightExtents.mergeMax(new DoubleRect(-Double.MAX_VALUE, 20, subPlace.getCenterX()));

      // minTop keeps the smallest child minY, and left and right keep the children's combined
      // horizontal span.
      minTop = Math.min(minTop, subPlace.getMinY());
      left = Math.min(left, subPlace.getHorizontalSpan().getMin());
      right = Math.max(right, subPlace.getHorizontalSpan().getMax());

      if (stripe) break;
    }

    // find next edge, from which we align the parent in horizontal direction
    Edge alignEdge = PartitionContext.findNextEdge(rootPlace.getNode(), graph);
    double newRootX;
    // When findNextEdge yields an edge, the root centre goes to that edge's target centre x.
    // Otherwise it goes to the middle of the span: left 0 and right 100 give 50.
    if (alignEdge != null) {
      Node targetNode = alignEdge.getTarget();
      newRootX = graph.getCenterX(targetNode);
    } else
      newRootX = 0.5 * (left + right);

    // - choose best placement for root node
    final double rootAbsX = graph.getCenterX(root);
    final double rootHeight = rootPlace.getNodeHeight();
    final double xOffset = newRootX - rootAbsX;

    // top
    double subRootTop = minTop - rootHeight - nodeSpacing;
    // The vertical shift is minTop - rootHeight - nodeSpacing; with minTop 40, height 20 and
    // nodeSpacing 30 it is -10.
    rootPlace.translate(xOffset, subRootTop);

    double levelBottom = rootHeight + (minTop - rootHeight - nodeSpacing);
    // Bend row for the child edges, half of nodeSpacing above the smallest child top: 40 - 15 = 25
    // in the example above.
    double independentTop = minTop - nodeSpacing * 0.5;

    for (Edge edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
      final Node node = edge.getTarget();
      final NodePlacement subPlace = (NodePlacement) reverseSelection.get(node);

      // Each edge path goes from the child's top centre to the bend row, then along it to the
      // edge's relative source x, and is written into the edge's path.
      subPlace.addSegment(subPlace.getCenterX(), subPlace.getNodeTop(), subPlace.getCenterX(), independentTop);
      subPlace.addPoint(subPlace.getCenterX(), independentTop);

      subPlace.addSegment(subPlace.getCenterX(), subPlace.getNodeTop(), graph.getSourcePointRel(edge).x, independentTop);
      subPlace.addPoint(graph.getSourcePointRel(edge).x, independentTop);

      subPlace.endPath(graph.getEdgePath(edge));

      // Under singlePass the method returns after merging the first child and skips the alignment
      // points below.
      rootPlace.add(subPlace);

      if (stripe) return rootPlace;
    }

    // Only a root with incoming edges gets points added above it, and only for alignment 1, 2 or
    // 3.
    if (root.inDegree() > 0) {

      switch (alignment) {
        case 1: {
          rootPlace.addPoint(rootPlace.getCenterX(),
              rootPlace.getMinY() - getLayerSpacing());

          rootPlace.addPoint(rootPlace.getNodeRight(),
              rootPlace.getNodeTop());

          rootPlace.update();
          break;
        }

        case 2: {
          rootPlace.addPoint(rootPlace.getCenterX(),
              rootPlace.getMinY() - getLayerSpacing());

          rootPlace.addPoint(rootPlace.getNodeLeft() - getLayerSpacing(),
              rootPlace.getNodeTop());

          rootPlace.addPoint(rootPlace.getCenterX(), rootPlace.getNodeHeight());
          rootPlace.update();
          break;
        }

        case 3: {
          rootPlace.addPoint(rootPlace.getCenterX(),
              rootPlace.getMinY() - getLayerSpacing());

          rootPlace.addPoint(rootPlace.getNodeLeft(),
              rootPlace.getNodeTop());

          rootPlace.update();
          break;
        }
      }
    }

    return rootPlace;
  }

  public EdgeLayouter createRouting(PartitionContext context, Graph graph, Node root) {
    return null;
  }

  public Comparator getComparator() {
    return createChildComparator();
  }

}
