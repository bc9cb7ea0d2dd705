/*
 * Assigns each node of a Graph a level number. It sweeps over the nodes in the order set by
 * NodeSortComparator and keeps a node on the current level when its widened horizontal extent
 * overlaps or touches the level's running right edge. The extents come from computeLeftOffset and
 * computeRightOffset, which use the scaling factor, spacing and size bounds set through the
 * setters. Once levels are stored, the back edges that BackEdgeFinder reports for them are
 * appended to the caller's list. applyLayout passes node placement to a NodeOrderer built on this
 * object.
 */
package app.layout2;

import app.geom.Bounds;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.util.Sorting;
import app.layout.Graph;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.Layouter;
import app.layout.edges.NodeOrderer;
import app.layout.edges.NodeSequence;

/**
 * Assigns layers from the horizontal extents of the nodes: each node's width is scaled, widened by the spacing on both
 * sides and clamped to the minimum and maximum node size; a node whose extent starts right of the extents seen so far
 * opens a new layer.
 */
public class NodeSizeTreeLayout implements Layered, Layouter {
  private double scalingFactor;
  private double minNodeSize;
  private double maxNodeSize;
  private double spacing;

  /**
   * With these defaults the extent is the plain width plus twice the spacing, and clamping has no
   * effect.
   */
  public NodeSizeTreeLayout() {
    this.scalingFactor = 1;
    this.minNodeSize = 0;
    this.maxNodeSize = Double.MAX_VALUE;
    this.spacing = 0;
  }

  public double getScalingFactor() {
    return this.scalingFactor;
  }

  public void setScalingFactor(final double f) {
    if (f < 0) throw new IllegalArgumentException("Scaling factor should be non-negative: " + f);
    this.scalingFactor = f;
  }

  public double getMaxNodeSize() {
    return this.maxNodeSize;
  }

  public void setMaxNodeSize(final double d) {
    if (d < 0) throw new IllegalArgumentException("Maximum node size must be non-negative: " + d);
    this.maxNodeSize = d;
  }

  public double getMinNodeSize() {
    return this.minNodeSize;
  }

  public void setMinNodeSize(final double d) {
    if (d < 0) throw new IllegalArgumentException("Minimum node size must be non-negative: " + d);
    this.minNodeSize = d;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public double getSpacing() {
    return spacing;
  }

  /**
   * Returns the number of levels, or 0 for an empty graph. r holds the furthest right offset of
   * the current level, and a node opens a new level only when its left offset lies strictly beyond
   * r. Example: extents [5,35], [30,40] and [50,60] in that order get levels 0, 0 and 1, and the
   * result is 2.
   */
  public int layoutLevels(Graph graph, NodeMap levels, EdgeList backEdges) {
    if (graph.isEmpty()) return 0;
    Node[] nodes = graph.getNodes();
    Sorting.sort(nodes, new NodeSortComparator(this, graph));
    int ln = 0;
    double r = computeRightOffset(graph, nodes[0]);
    levels.setInt(nodes[0], ln);
    for (int i = 1; i < nodes.length; i++) {
      Node n = nodes[i];
      double l2 = computeLeftOffset(graph, n);
      double r2 = computeRightOffset(graph, n);
      if (l2 > r) {
        ln++;
        r = r2;
      } else if (r2 > r) {
        r = r2;
      }
      levels.setInt(n, ln);
    }
    // Runs after every level is stored, because back edges are found from the finished level map.
    backEdges.addAll(BackEdgeFinder.find(graph, levels));
    return ln + 1;
  }

  /** The {@link Layered} name of {@link #layoutLevels}. */
  public int assignLayers(Graph graph, NodeMap levels, EdgeList backEdges) {
    return layoutLevels(graph, levels, backEdges);
  }

  /** The {@link Layouter} name of {@link #applyLayout}. */
  public void layout(Graph g, NodeSequence seq, ConstraintProvider constraints) {
    applyLayout(g, seq, constraints);
  }

  protected double computeLeftOffset(final Graph graph, final Node v) {
    final Bounds bnds = graph.getBounds(v);
    // The width is the scaled width plus spacing on both sides, clamped to the range [minNodeSize,
    // maxNodeSize] and kept centred on the node. Example: x 10, width 20, factor 1 and spacing 5
    // give width 30 and a left offset of 5; with maxNodeSize 25 the left offset becomes 7.5.
    final double width = Math.max(this.minNodeSize, Math.min(this.maxNodeSize, this.spacing * 2 + bnds.getWidth() * this.scalingFactor));
    return bnds.getX() + 0.5d * (bnds.getWidth() - width);
  }

  protected double computeRightOffset(final Graph graph, final Node v) {
    final Bounds bnds = graph.getBounds(v);
    final double width = Math.max(this.minNodeSize, Math.min(this.maxNodeSize, this.spacing * 2 + bnds.getWidth() * this.scalingFactor));
    // Uses the same width as the left offset, so the example above gives a right offset of 35, or
    // 32.5 with the cap.
    return bnds.getX() + 0.5d * (bnds.getWidth() + width);
  }

  /**
   * @see app.layout.edges.Layouter#applyLayout(app.layout.Graph, app.layout.edges.NodeSequence,
   *      app.layout.edges.ConstraintProvider)
   */
  public void applyLayout(final Graph g, final NodeSequence seq, final ConstraintProvider constraints) {
    final NodeOrderer no = new NodeOrderer(this);
    no.placeNodes(g, seq, constraints);
  }

}
