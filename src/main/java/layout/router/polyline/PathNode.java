package layout.router.polyline;

import app.layout.PlacementSide;

/**
 * A node of the path search: a cell entered in a direction (the side of the previous cell the
 * path crossed), with its segment, cost and the range a segment through it may use. Two nodes are
 * equal when they stand for the same cell entered the same way.
 */
public class PathNode {
  private final RouteData data;
  private PathNode parent;
  private PathNode origin;
  private PlacementSide side;
  private SegmentCost segmentCost;
  private SegmentTransition transition;
  private boolean directionChanged;
  private double cost;
  private double totalCost;
  private double estimate;
  private Interval range;
  private boolean terminal;
  private boolean excluded;
  private boolean locked;

  public PathNode(RouteData data) {
    this.data = data;
  }

  /** A copy that stands for the same cell and side. */
  public PathNode(PathNode other) {
    // The copy keeps the same parent and origin, so it continues the same path and equals the
    // original.
    this(other.data);
    parent = other.parent;
    origin = other.origin;
    side = other.side;
    segmentCost = other.segmentCost;
    transition = other.transition;
    directionChanged = other.directionChanged;
    cost = other.cost;
    totalCost = other.totalCost;
    estimate = other.estimate;
    range = other.range;
    terminal = other.terminal;
    excluded = other.excluded;
    locked = other.locked;
  }

  public RouteData getData() {
    return data;
  }

  public RouteData getRouteData() {
    return data;
  }

  public PathNode getParent() {
    return parent;
  }

  public void setParent(PathNode parent) {
    this.parent = parent;
    // The origin is copied from the parent when attaching. Re-parenting an ancestor later does not
    // update the nodes below it.
    this.origin = parent == null ? null : parent.origin != null ? parent.origin : parent;
  }

  /** Makes this node follow the given one. */
  public void attach(PathNode node) {
    setParent(node);
  }

  /** The first node of the path this node ends; null for that first node. */
  public PathNode getOrigin() {
    return origin;
  }

  public PlacementSide getSide() {
    return side;
  }

  public void setSide(PlacementSide side) {
    this.side = side;
  }

  public SegmentCost getSegmentCost() {
    return segmentCost;
  }

  public void setSegmentCost(SegmentCost segmentCost) {
    this.segmentCost = segmentCost;
  }

  public void setTransition(SegmentTransition transition) {
    this.transition = transition;
  }

  public boolean isDirectionChanged() {
    return directionChanged;
  }

  public void setDirectionChanged(boolean directionChanged) {
    this.directionChanged = directionChanged;
  }

  /** Sets the cost of the step into this node. */
  public void setCost(double cost) {
    this.cost = cost;
  }

  /** The cost of the whole path up to and including this node. */
  public double getTotalCost() {
    return totalCost;
  }

  void setTotalCost(double totalCost) {
    this.totalCost = totalCost;
  }

  /** The queue key: the path cost plus the estimate of the rest. */
  double getKey() {
    // Lower keys come first; with a zero estimate this is the plain path cost.
    return totalCost + estimate;
  }

  void setEstimate(double estimate) {
    this.estimate = estimate;
  }

  public Interval getRange() {
    return range;
  }

  public void setRange(Interval range) {
    this.range = range;
  }

  public boolean isTerminal() {
    return terminal;
  }

  void setTerminal(boolean terminal) {
    this.terminal = terminal;
  }

  public boolean isExcluded() {
    return excluded;
  }

  /** An excluded node is charged no rule penalty. */
  public void setExcluded(boolean excluded) {
    this.excluded = excluded;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean equals(Object o) {
    if (!(o instanceof PathNode)) {
      return false;
    }
    PathNode n = (PathNode) o;
    // The cell is compared by identity and the side by reference. Cost, parent and range play no
    // part, so a hash set holds one node per cell and side.
    return n.data == data && n.side == side;
  }

  public int hashCode() {
    // The identity hash of the cell matches the identity comparison in equals.
    return System.identityHashCode(data) * 31 + (side == null ? 0 : side.hashCode());
  }
}
