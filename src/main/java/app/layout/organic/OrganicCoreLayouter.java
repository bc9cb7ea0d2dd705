package app.layout.organic;

import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

import java.awt.Rectangle;

/**
 * Force-directed core layouter (the default core of OrganicLayouter). It runs OrganicCore through
 * the stages of the organic layout: EdgeSetupLayouter (label-driven placements), the grouping
 * stage of GroupingCore and SpacingLayouter (overlap removal for selected nodes).
 */
public class OrganicCoreLayouter extends GroupingCore {
  private double compactness = 0.5;
  private boolean adjustNodes = true;
  private boolean preserveOrder;
  private double nodeEdgeWeight;
  private double minDistance = 10;
  private double nodeDistance = 40;
  private boolean deterministic;
  private boolean clustering;
  private double clusterThreshold = 0.2;
  private long maxTime = 30000;
  private Rectangle[] rectangles = new Rectangle[0];
  private double centerX;

  public boolean canLayout(Graph graph) {
    return graph != null;
  }

  public void doLayout(Graph graph) {
    // An empty graph returns at once, so rectangles and centerX keep what the previous layout
    // left.
    if (graph.nodeCount() == 0) return;
    long t0 = System.currentTimeMillis();
    Node[] nodes = graph.getNodeArray();
    rectangles = new Rectangle[nodes.length];
    // These start at the extremes so the first box sets both; -Double.MAX_VALUE is used, not
    // Double.MIN_VALUE, which is positive.
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    for (int i = 0; i < nodes.length; i++) {
      NodeBox b = graph.getNodeBox(nodes[i]);
      // The corner is floored and the size ceiled: x 2.7 and width 3.2 give x 2 and width 4.
      // Stored by position in getNodeArray.
      rectangles[i] = new Rectangle((int) Math.floor(b.x), (int) Math.floor(b.y), (int) Math.ceil(b.width), (int) Math.ceil(b.height));
      min = Math.min(min, b.x);
      max = Math.max(max, b.x + b.width);
    }
    // The middle of the horizontal extent of all boxes: boxes over 0..100 and 300..400 give 200.
    centerX = (min + max) / 2;
    LayoutContext engine = new LayoutContext() {
      public void doLayout(Graph g) {
        // Each run builds a fresh OrganicCore with its own start time, separate from t0.
        new OrganicCore(g, OrganicCoreLayouter.this, System.currentTimeMillis()).run();
      }

      public boolean canLayout(Graph g) {
        return true;
      }
    };
    byte mode = adjustNodes ? (byte) 1 : (byte) 0;
    // EdgeSetupLayouter wraps the grouping stage, which wraps SpacingLayouter around the engine;
    // t0 is taken before the box scan.
    new EdgeSetupLayouter(createGroupStage(SpacingLayouter.create(engine, minDistance, maxTime, mode, t0))).doLayout(graph);
  }

  /** The node boxes at the start of the last layout, by node index. */
  static Rectangle[] getRectangles(OrganicCoreLayouter owner) {
    // The array itself, not a copy.
    return owner.rectangles;
  }

  /** Whether the node's box was left of the graph's middle at the start of the last layout. */
  static boolean isLeftSide(OrganicCoreLayouter owner, Node n) {
    // Needs an earlier doLayout on a graph holding n; before one the array is empty.
    Rectangle r = owner.rectangles[n.getIndex()];
    // 2.0 keeps the half width fractional; a centre exactly on centerX counts as right.
    return r.x + r.width / 2.0 < owner.centerX;
  }

  /** Clamps the settings into their ranges. */
  public void configure() {
    // Only compactness gets an upper bound; doLayout does not call this.
    compactness = Math.max(0, Math.min(1, compactness));
    nodeEdgeWeight = Math.max(0, nodeEdgeWeight);
    minDistance = Math.max(0, minDistance);
    nodeDistance = Math.max(0, nodeDistance);
    clusterThreshold = Math.max(0, clusterThreshold);
  }

  /** 0 spreads the nodes, 1 packs them closer (weaker repulsion). */
  public void setCompactness(double compactness) { this.compactness = compactness; }
  public double getCompactness() { return compactness; }

  /** Whether overlapping nodes are moved apart at the end. */
  public void setAdjustNodes(boolean adjust) { adjustNodes = adjust; }
  public boolean isAdjustNodes() { return adjustNodes; }

  /** Whether the layout starts cool, so the nodes keep their relative order. */
  public void setPreserveOrder(boolean preserve) { preserveOrder = preserve; }
  public boolean isPreserveOrder() { return preserveOrder; }

  /** How strongly nodes are pushed off edges they are not on (0: not at all). */
  public void setNodeEdgeWeight(double weight) { nodeEdgeWeight = weight; }
  public double getNodeEdgeWeight() { return nodeEdgeWeight; }

  /** The free space kept between two node boxes by the overlap removal. */
  public void setMinDistance(double distance) { minDistance = distance; }
  public double getMinDistance() { return minDistance; }

  /** The preferred free space between the boxes of two adjacent nodes. */
  public void setNodeDistance(double distance) { nodeDistance = distance; }
  public double getNodeDistance() { return nodeDistance; }

  /** Whether the same input always gives the same layout. */
  public void setDeterministic(boolean deterministic) { this.deterministic = deterministic; }
  public boolean isDeterministic() { return deterministic; }

  /** Whether nodes are collapsed to the centre of their cluster instead of being separated. */
  public void setClustering(boolean clustering) { this.clustering = clustering; }
  public boolean isClustering() { return clustering; }

  /** How much longer than the mean edge an edge inside a cluster may be (0.2: 20 %). */
  public void setClusterThreshold(double threshold) { clusterThreshold = threshold; }
  public double getClusterThreshold() { return clusterThreshold; }

  /**
   * Milliseconds, handed to SpacingLayouter.create together with t0.
   */
  public void setMaxTime(long millis) { maxTime = millis; }
  public long getMaxTime() { return maxTime; }
}
