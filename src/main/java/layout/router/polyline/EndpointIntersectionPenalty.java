package layout.router.polyline;

import app.graph.Node;
import app.geom.Bounds;
import app.layout.LabelLayoutData;
import app.layout.PlacementSide;

import java.util.List;

/**
 * Cost rule that penalizes path nodes when the bounds of the 
 * endpoints of the edge overlap.
 */
class EndpointIntersectionPenalty extends AbstractCostRule implements PenaltyRule 
{
  private Interval xRange, yRange;
  private Interval xRangeExpanded, yRangeExpanded;
  private double clearance;
  private double penalty;
  private boolean intersects;
  /**
   * Tolerance that makes bounds that merely touch count as overlapping.
   */
  private static final double EPSILON = 1E-6;


  protected void init(RouteContext context) 
  {
    super.init(context);
    clearance = getContext().getSettings().getMinimalNodeDistance();
  }


  protected void reset() 
  {
    super.reset();
    xRange = yRange = null; 
    xRangeExpanded = yRangeExpanded = null;
  }


  /**
   * Ranges are built only when the endpoints overlap. The expanded ranges add the clearance and
   * the target's label space per side. Example: x=10, width=20, clearance 5, left label 3, right 0
   * gives xRange [10,30] and expanded [2,35]. The penalty is the smaller of the node crossing cost
   * and two bends.
   */
  protected void prepare(RouteRun run) 
  {
    intersects = overlapsEndpoints();
    if (intersects) 
    {
      Bounds r = run.getTarget().getBounds();
      LabelLayoutData llds = LabelLayoutData.create(
          getContext().getGraph(), run.getEdge().target());
      xRange = new Interval(r.getX(), r.getX()+r.getWidth());
      yRange = new Interval(r.getY(), r.getY()+r.getHeight());
      xRangeExpanded = new Interval(
          r.getX()-clearance-llds.left, r.getX() + r.getWidth() + clearance+llds.right);
      yRangeExpanded = new Interval(
          r.getY()-clearance-llds.top, r.getY() + r.getHeight() + clearance+llds.bottom);
      penalty = Math.min(run.getSearch().getCostSettings().getNodeCrossingCost(), 
          2*run.getSearch().getCostSettings().getBendCost());
    }
    // Added even without overlap; filter then excludes every node.
    run.getFilters().add((PenaltyRule)this);
  }


  protected void attach(RouteRun run) {
    super.attach(run);
    getRun().getFilters().remove((PenaltyRule)this);
  }
  

  protected void detach(RouteRun run) {
    super.detach(run);
    getRun().getFilters().remove((PenaltyRule)this);
  }


  /**
   * Gets the penalty for the given node. It applies only if the endpoints 
   * overlap, the parent of the node is not a terminal node, the route data 
   * of the node lists the target node, the node is past the boundary 
   * and the node's span meets the expanded range.
   */
  protected double getCost(PathNode node) 
  {
    // A node without a parent counts as having a non-terminal parent. Keep intersects first: the
    // range fields are null otherwise.
    if (intersects 
        && (node.getParent() == null || !node.getParent().isTerminal())
        && isOnEndpointEdge(node.getData())
        && isPastBoundary(node)
        && isOverlappingNode(node)) 
    {
      logCost("HEUR Punish intersecting source and target", penalty, true);
      return penalty;
    }
    return 0;
  }
  
  
  /**
   * Horizontal sides test against xRange, vertical sides against yRange. NORTH and WEST pass at or
   * below the maximum, the other sides at or above the minimum.
   */
  private boolean isPastBoundary(PathNode node) 
  {
    final PlacementSide side = node.getSide();
    final Interval boundary = side.isHorizontal() ? xRange : yRange;
    return side == PlacementSide.NORTH || side == PlacementSide.WEST
        ? node.getSegmentCost().getCoordinate() <= boundary.getMax()
        : node.getSegmentCost().getCoordinate() >= boundary.getMin();
  }

  
  /**
   * Checks the span against the expanded range of the other axis.
   */
  private boolean isOverlappingNode(PathNode node) 
  {
    final PlacementSide side = node.getSide();
    final Interval bds2 = side.isHorizontal() ? yRangeExpanded : xRangeExpanded;
    return node.getSegmentCost().getSpan().intersects(bds2);
  }


  public void filter(final PathNode node, final RouteRun run, final byte state) 
  {
    if (!intersects) {
      node.setExcluded(true);
      return;
    }
    // Other states leave the node's exclusion unchanged.
    if (state == 1 || state == 2) 
    {
      final PathNode target = node.getParent();
      if (target != null && target.isTerminal()) 
      {
        node.setExcluded(true);
        return;
      }
      
      if (!isOnEndpointEdge(node.getData()))
        node.setExcluded(true);
    }
  }


  /**
   * Nodes without an origin never apply; while endpoints overlap, only terminal nodes do.
   */
  protected boolean isApplicable(final PathNode node) 
  {
    final boolean hasStart = node.getOrigin() != null;
    return (!intersects || node.isTerminal()) && hasStart;
  }


  /**
   * Do the bounds of the source and target endpoints overlap?
   */
  private boolean overlapsEndpoints() 
  {
    Bounds bounds1 = getRun().getSource().getBounds();
    Bounds bounds2 = getRun().getTarget().getBounds();
    // Widened by EPSILON, so a source ending at x=10 and a target starting at x=10 overlap.
    return bounds1.x + bounds1.width > bounds2.x-EPSILON
        && bounds1.y + bounds1.height > bounds2.y-EPSILON
        && bounds1.x < bounds2.x + bounds2.width + EPSILON
        && bounds1.y < bounds2.y + bounds2.height + EPSILON;
  }


  /**
   * Does the route data list the target node of the edge 
   * among its sources or targets?
   */
  private boolean isOnEndpointEdge(RouteData routeData)
  {
    // Both lists must be present in the route data; contains is called on them directly.
    final List sources = getSourceList(routeData);
    final List targets = getTargetList(routeData);
    final Node endpoint = getRun().getEdge().target();
    return sources.contains(endpoint) 
      || targets.contains(endpoint);
  }


  private List getSourceList(RouteData routeData) 
  {
    return (List)routeData.get(RouteKeys.SOURCES);
  }

  
  private List getTargetList(RouteData routeData) 
  {
    return (List)routeData.get(RouteKeys.TARGETS);
  }

}
