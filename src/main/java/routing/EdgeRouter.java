/*
 * Stacks two nodes on either side of an existing box along y and routes the edges between them.
 * routeBetween places the first node at smaller y than tlBbox and the second at larger y. For each
 * node it sorts the incident edges by anchor order and places the node through adjustNodeLabels,
 * then sizes the gap with computeSpacing plus a clearance method and merges the node's box into
 * tlBbox. Once both boxes are merged, the upper and lower anchor segments are drawn in one of
 * three styles chosen by the context's routing style. The drawing helpers add bend points to each
 * edge's point sequence and record the same segments in a box, so edge geometry and box contents
 * stay in step.
 */
package routing;

import app.layout.Graph;
import app.layout.PointSequence;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.util.EdgeCollector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

abstract class EdgeRouter /* a class that implements edge placement */
  implements RoutingStrategy
{
  /**
   * Offset tolerance of 0.01. The routing methods below use literal thresholds of the same size to
   * treat two x values as equal.
   */
  static final double EPSILON = 1E-2;

  public abstract NodeBox placeNode(Node node, RoutingContext ctx);

  /**
   * Sorts the incident edges of the specified node head by the
   * anchors of the given boxes, places the node and restores the
   * port locations of its spacer edges.
   */
  public static void adjustNodeLabels(Node head,
				      NodeBox trBbox, NodeBox blBbox,
				      RoutingContext ctx)
  {
    Graph graph = ctx.getGraph();
    EdgeMap dclEdgeMap = ctx.getEdgeDataMap();

    EdgeMap epm = ctx.getEdgePortMap();

    // Spacer edges are gathered before sorting and placement so that, once the node has been
    // placed, their end points can be rewritten from their spacer's edges.
    EdgeCollector remain = new EdgeCollector(graph);

    for (EdgeCursor ec = head.edges(); ec.ok(); ec.next())
    {
      Edge edge = ec.edge();

      Object spc = dclEdgeMap.get(edge);
      if ((spc instanceof Spacer))
      {
	remain.add(edge);
      }
    }
    int count = head.inDegree();

    // Sorting is skipped when the node has no in-edges, so trBbox is only read for nodes that have
    // incoming edges. The same holds for blBbox and out-edges below.
    if (count > 0)
      head.sortInEdges(comparatorFor(trBbox.getLowerAnchors(), epm));

    count = head.outDegree();
    if (count > 0)
    {
      head.sortOutEdges(comparatorFor(blBbox.getUpperAnchors(), epm));
    }

    Constraints c = ctx.getConstraints();
    
    Placement plcmt;
    // Terminal nodes get a new FixedPlacement instead of the placement the context holds for the
    // node.
    if (c.isSourceTerminal(head) ||
	c.isTargetTerminal(head))
    {
      plcmt = new FixedPlacement((byte)0);
    }
    else
    {
      plcmt = ctx.getPlacement(head);
    }

    boolean fixup = false;
    // Port lists are passed only when the placement is fixed and the context accepts port lists
    // for it. The flag set here lets the lists be cleared after placing.
    if (((plcmt instanceof FixedPlacement)) && (ctx.supportsPortLists((FixedPlacement)plcmt)))
    {
      fixup = true;
    }

    if (fixup)
    {
      FixedPlacement fplace = (FixedPlacement)plcmt;

      count = head.inDegree();
      if (count > 0)
	fplace.setInPorts(trBbox.getLowerAnchors());
      count = head.outDegree();
      if (count > 0)
      {
	fplace.setOutPorts(blBbox.getUpperAnchors());
      }
    }

    plcmt.place(graph, head);
  
    // The port lists are reset to null after placing, so the placement object keeps no anchors
    // from this call.
    if (fixup)
    {
      FixedPlacement fplace = (FixedPlacement)plcmt;
      count = head.inDegree();
      if (count > 0)
	fplace.setInPorts(null);
      count = head.outDegree();
      if (count > 0)
      {
	fplace.setOutPorts(null);
      }
    }

    for (EdgeCursor ec = remain.edges(); ec.ok(); ec.next())
    {
      Edge edge1 = ec.edge();
      remain.remove(edge1);

      Object spc = dclEdgeMap.get(edge1);
      if ((spc instanceof Spacer))
      {
	Spacer spc2 = (Spacer)spc;
	// Each spacer edge takes its relative source point from the spacer's getEdge(true) edge and
	// its target point from getEdge(false). This is read after the node's own placement.
	graph.setSourcePointRel(edge1, graph.getSourcePointRel(spc2.getEdge(true)));

	graph.setTargetPointRel(edge1, graph.getTargetPointRel(spc2.getEdge(false)));
      }
    }
  }

  /**
   * Requires tlBbox to already hold anchors on both sides. node ends up before tlBbox's min Y and
   * neighbor after its max Y, and both are added to tlBbox.
   */
  public void routeBetween(NodeBox tlBbox,
			   Node node,
			   Node neighbor,
			   RoutingContext ctx)
  {
    Graph graph = ctx.getGraph();
    boolean hasLabels = ctx.isLabelingEnabled();

    NodeBox trBbox = ctx.createBox(node);
    trBbox.addNode(node, graph);

    double trHeight, spacing, diff;

    // Aligning the left extents gives both boxes the same x origin before anchors are compared
    // horizontally.
    diff = tlBbox.getExtent().getLeft() - trBbox.getExtent().getLeft();
    trBbox.translate(diff, 0.0);

    adjustNodeLabels(node, null, tlBbox, ctx);

    if (hasLabels)
    {
      new LabelPlacement(node, graph, ctx.getLabelData(),
			 ctx.getEdgeDataMap()).place(trBbox, ctx, null, tlBbox.getUpperAnchors());
    }

    // Upper anchors with before=true measure each segment from the edge's source point to its
    // anchor.
    spacing = computeSpacing(tlBbox.getUpperAnchors(), graph, true, ctx, trBbox);
    trHeight = computeTopClearance(tlBbox, spacing, ctx);
    // Moves trBbox so its max Y sits trHeight less than tlBbox's min Y. E.g. min Y 100, clearance
    // 30 and max Y 50 give a shift of 20, so the box ends at 70.
    diff = tlBbox.getMinY() - trHeight - trBbox.getMaxY();
    trBbox.translate(0.0, diff);
    tlBbox.addNode(node, graph);
    tlBbox.merge(trBbox, false);

    NodeBox blBbox = ctx.createBox(neighbor);
    blBbox.addNode(neighbor, graph);
    diff = tlBbox.getExtent().getLeft() - blBbox.getExtent().getLeft();
    blBbox.translate(diff, 0.0);

    adjustNodeLabels(neighbor, tlBbox, null, ctx);

    if (hasLabels)
    {
      new LabelPlacement(neighbor, graph, ctx.getLabelData(),
			 ctx.getEdgeDataMap()).place(blBbox, ctx,
				    tlBbox.getLowerAnchors(), null);
    }


    spacing = computeSpacing(tlBbox.getLowerAnchors(), graph, false, ctx, blBbox);

    double blHeight = computeBottomClearance(tlBbox, spacing, ctx);
    // Shifts blBbox so its min Y equals tlBbox's max Y plus blHeight, mirroring the upper step.
    blBbox.translate(0.0, tlBbox.getMaxY() + blHeight - blBbox.getMinY());

    tlBbox.addNode(neighbor, graph);
    tlBbox.merge(blBbox, false);

    // Segments are drawn only after both boxes are merged. tlBbox is passed as both the box that
    // collects edges and the box that collects segments.
    placeReverseSegments(trBbox, tlBbox, tlBbox, ctx);

    placeEdgeSegments(blBbox, tlBbox, tlBbox, ctx);
  }

  /**
   * Returns the vertical gap to leave before tlBbox's min Y. It reads the first upper anchor, so
   * the list must not be empty.
   */
  public double computeTopClearance(NodeBox tlBbox, double spacing, RoutingContext ctx)
  {
    List dsForks = tlBbox.getUpperAnchors();
    int forks = dsForks.size();

    Anchor ds = (Anchor)dsForks.get(0);

    // A single anchor directly in line with its source point needs no stub room. The gap is the
    // largest of the minimum clearance and the edge's three margins, less the space already
    // between the extent's top and the box's min Y. E.g. clearance 10, margins 20, 5 and 8, and 6
    // already present give 14.
    if (forks <= 1 &&
	ctx.getGraph().getSourcePointAbs(ds.getEdge()).getX() == ds.getX())
    {
      Edge e = ds.getEdge();
      Margin edgeMargin = ctx.getMargin(e);
      double result = 0.0;

      Extent upperExtent = tlBbox.getExtent();
      double upperHeightDiff = 0.0;
      if (upperExtent != null)
      {
	upperHeightDiff = upperExtent.getTop() - tlBbox.getMinY();
      }
      double maxDiff = ctx.getMinClearance();
      maxDiff = Math.max(maxDiff, edgeMargin.getLonger());

      maxDiff = Math.max(maxDiff, edgeMargin.getRight());
      maxDiff = Math.max(maxDiff, edgeMargin.getLeft());
      result = Math.max(0.0, maxDiff - upperHeightDiff);
      return result;
    }

    double dsStubWidth = 0.0D;
    double dsMaxLongerLabelDiff = 0.0D;
    double dsMaxShorterLabelDiff = 0.0D;

    Graph graph = ctx.getGraph();
 
    for (Iterator it = dsForks.iterator(); it.hasNext(); )
    {
      Anchor s = (Anchor)it.next();
      Edge e = s.getEdge();
      Margin edgeMargin = ctx.getMargin(e);
      dsStubWidth = Math.max(dsStubWidth, edgeMargin.getRight());
      // diffX is the horizontal slant of the segment. diffY is the anchor y less the target's half
      // height, its relative target point y and the box's min Y.
      double diffX = Math.abs(s.getX() - graph.getSourcePointAbs(e).getX());
      double targetHeight = graph.getHeight(e.target());
      double diffY = s.getY() - (targetHeight * 0.5 + graph.getTargetPointRel(e).getY());
      diffY -= tlBbox.getMinY();

      // A long label needs its margin minus the room that the slant and height already give.
      // Negative shortfalls are clamped to zero.
      double diff = edgeMargin.getLonger() - diffX - diffY;
      dsMaxLongerLabelDiff = Math.max(dsMaxLongerLabelDiff, Math.max(0.0, diff));

      diff = edgeMargin.getLeft() - diffY;
      dsMaxShorterLabelDiff = Math.max(dsMaxShorterLabelDiff, Math.max(0.0, diff));
    }

    // E.g. spacing 10, widest right margin 4, minimum stub 6 and left-margin shortfall 3 give
    // 10+6+6=22. That is then raised to any larger long-label shortfall and to the minimum
    // clearance.
    double result = spacing + Math.max(dsStubWidth, ctx.getMinStubLength()) +
      Math.max(dsMaxShorterLabelDiff, ctx.getMinStubLength());

    result = Math.max(result, dsMaxLongerLabelDiff);

    result = Math.max(ctx.getMinClearance(), result);

    return result;
  }

  /**
   * Mirror of computeTopClearance for the lower anchors, measured against each edge's target
   * point. It uses the left margin for stub width and the right margin for the short-label check.
   */
  public double computeBottomClearance(NodeBox tlBbox, double spacing, RoutingContext ctx)
  {
    List usForks = tlBbox.getLowerAnchors();
    int forks = usForks.size();

    Anchor us = (Anchor)usForks.get(0);
    
    // Same single-anchor shortcut, measured from the extent's bottom to the box's max Y.
    if (forks <= 1 &&
	ctx.getGraph().getTargetPointAbs(us.getEdge()).getX() == us.getX())
    {
      Edge e = us.getEdge();
      Margin edgeMargin = ctx.getMargin(e);
      double result = 0.0;

      Extent lowerExtent = tlBbox.getExtent();
      double lowerHeightDiff = 0.0;
      if (tlBbox.getExtent() != null)
      {
	lowerHeightDiff = tlBbox.getMaxY() - lowerExtent.getBottom();
      }
      double maxDiff = ctx.getMinClearance();
      maxDiff = Math.max(maxDiff, edgeMargin.getLonger());

      maxDiff = Math.max(maxDiff, edgeMargin.getRight());
      maxDiff = Math.max(maxDiff, edgeMargin.getLeft());
      result = Math.max(0.0, maxDiff - lowerHeightDiff);
      return result;
    }

    double usMaxLongerLabelDiff = 0.0D;
    double usMaxShorterLabelDiff = 0.0D;
    double usStubWidth = 0.0D;

    for (Iterator it = usForks.iterator(); it.hasNext(); )
    {
      Anchor d = (Anchor)it.next();
      Edge e = d.getEdge();
      Node node = e.source();

      Margin edgeMargin = ctx.getMargin(e);
      usStubWidth = Math.max(usStubWidth, edgeMargin.getLeft());
      double diffX = Math.abs(ctx.getGraph().getTargetPointAbs(e).getX() - d.getX());
      double targetHeight = ctx.getGraph().getHeight(node);
      // diffY becomes tlBbox's max Y less the anchor y and the source's half height, plus its
      // relative source point y.
      double diffY = targetHeight * 0.5 - ctx.getGraph().getSourcePointRel(e).getY();
      diffY = tlBbox.getMaxY() - (d.getY() + diffY);

      double diff = edgeMargin.getLonger() - diffX - diffY;
      usMaxLongerLabelDiff = Math.max(usMaxLongerLabelDiff, Math.max(0.0, diff));

      diff = edgeMargin.getRight() - diffY;
      usMaxShorterLabelDiff = Math.max(usMaxShorterLabelDiff, Math.max(0.0, diff));
    }

    double result = Math.max(usMaxShorterLabelDiff, ctx.getMinStubLength()) + spacing +
      Math.max(usStubWidth, ctx.getMinStubLength());

    result = Math.max(result, usMaxLongerLabelDiff);

    result = Math.max(ctx.getMinClearance(), result);

    return result;
  }

  /**
   * Routes the edges at brBbox's lower anchors. brBbox receives the edges and blBbox the drawn
   * segments, while tlBbox only configures the router.
   */
  public static void placeEdgeSegments(NodeBox tlBbox,
				       NodeBox brBbox,
				       NodeBox blBbox,
				       RoutingContext ctx)
  {
    NorthPorts path = new NorthPorts(brBbox.getLowerAnchors(), tlBbox, ctx);

    // Style 1 draws slanted transitions for unconstrained edges, style 2 uses the router's stub
    // points, and any other value draws square orthogonal bends.
    switch (ctx.getRoutingStyle())
    {
      case 1:
	placeAdjusted(brBbox, blBbox, path, ctx); break;

      case 2:
	placeSimple(brBbox, blBbox, path, ctx); break;

      default:
	placeAlongPorts(brBbox, blBbox, path, ctx); break;
    }
  }

  /**
   * Places the segments of the edges attached to the upper anchors
   * of the given box.
   */
  public static void placeReverseSegments(NodeBox tlBbox,
					  NodeBox brBbox,
					  NodeBox blBbox,
					  RoutingContext ctx)
  {
    // Same dispatch as placeEdgeSegments, but over the upper anchors with a PathRouter.
    PathRouter path = new PathRouter(brBbox.getUpperAnchors(), tlBbox, ctx);

    switch (ctx.getRoutingStyle())
    {
      case 1:
	placeAdjusted(brBbox, blBbox, path, ctx); break;

      case 2:
	placeSimple(brBbox, blBbox, path, ctx); break;

      default:
	placeAlongPorts(brBbox, blBbox, path, ctx); break;
    }
  }

  /**
   * Places the segments of each edge between its start and end point.
   */
  private static void placeAlongPorts(NodeBox tlBbox,
				      NodeBox brBbox,
				      EdgePathRouting tlBox,
				      RoutingContext ctx)
  {
    // The first box collects each routed edge and the second collects its drawn segments. The
    // router supplies the anchors, both end points and the y of the horizontal run, so one loop
    // serves upper and lower anchors alike.
    Graph graph = ctx.getGraph();
    Constraints b1 = ctx.getConstraints();
    for (Iterator it = tlBox.getPath().iterator(); it.hasNext(); )
    {
      Anchor da = (Anchor)it.next();

      Edge edge = da.getEdge();

      PointSequence points = graph.getPoints(edge);
      Point src = tlBox.getStartPoint(graph, da);
      Point tgt = tlBox.getEndPoint(graph, da);

      double srcX = src.getX();
      double tgtX = tgt.getX();

      double y = tlBox.nextPathCoordinate(src, tgt, edge);

      Margin nb = ctx.getMargin(edge);
      Node n = tlBox.getReferenceNode(edge);

      // Non-terminal constrained nodes detour when the router says the offset needs it. Otherwise
      // a slanted pair gets the router's bend points, and a vertical pair gets no bends.
      if (ctx.isConstrained(n))
      {
	if ((!b1.isTargetTerminal(n)) && (!b1.isSourceTerminal(n)) && 
	    (tlBox.needsDetour(srcX, tgtX, nb)))
	{
	  drawPolyline(brBbox, src, tgt, points,
		       tlBox.sidePathPoints(srcX, tgtX, y, nb));
	}
	else if (Math.abs(tgtX - srcX) > 0.01)
	{
	  drawPolyline(brBbox, src, tgt, points,
		       tlBox.bendPoints(srcX, tgtX, y));
	}
      }
      else
      {
	// Unconstrained edges get two bends at height y, giving a vertical, horizontal, vertical
	// route. A vertical pair passes an empty list and so records one straight segment.
	List polyline = new ArrayList();

	if (Math.abs(src.getX() - tgt.getX()) > 0.01)
	{
	  polyline.add(new Point(src.getX(), y));
	  polyline.add(new Point(tgt.getX(), y));
	}
	drawPolyline(brBbox, src, tgt, points, polyline);
      }
      tlBbox.addEdge(edge);
    }
  }

  private static void placeAdjusted(NodeBox tlBbox,
				    NodeBox brBbox,
				    EdgePathRouting path,
				    RoutingContext ctx)
  {
    // Unconstrained slanted edges get corners cut by the edge spacing on both axes around arcY
    // instead of square corners.
    Graph graph = ctx.getGraph();
    List q = path.getPath();
    Anchor d;
    double space = ctx.getEdgeSpacing();
    Constraints cnstr = ctx.getConstraints();
    for (Iterator it = q.iterator(); it.hasNext(); )
    {
      d = (Anchor)it.next();
      Edge e = d.getEdge();

      PointSequence sLayout = graph.getPoints(e);

      Point c2 = path.getStartPoint(graph, d);

      Point c3 = path.getEndPoint(graph, d);

      double x = c2.getX();
      double y = c2.getY();
      double targetX = c3.getX();
      double targetY = c3.getY();

      double arcY = path.nextPathCoordinate(c2, c3, e);

      double dx = Math.abs(x - targetX);

      // A pair within 0.01 horizontally is recorded as one direct segment and gets no bends.
      if (dx < 0.01)
      {
	brBbox.addSegment(x, y, targetX, targetY);
	tlBbox.addEdge(e);
      }
      else
      {
	// Whether the edge is constrained is decided by its source, while the terminal test uses
	// path.getReferenceNode(e).
	if (ctx.isConstrained(e.source()))
	{
	  Node n = path.getReferenceNode(e);
	  Margin nb = ctx.getMargin(e);

	  if ((!cnstr.isTargetTerminal(n)) && (!cnstr.isSourceTerminal(n)) &&
	      (path.needsDetour(x, targetX, nb)))
	  {
	    drawPolyline(brBbox, c2, c3, sLayout,
			 path.sidePathPoints(x, targetX, arcY, nb));
	    tlBbox.addEdge(e);
	    continue;
	  }

	  if (Math.abs(targetX - x) > 0.01)
	  {
	    drawPolyline(brBbox, c2, c3, sLayout,
			 path.bendPoints(x, targetX, arcY));
	  }
	  tlBbox.addEdge(e);
	  continue;

	}

	// Here dx is too small for two corners of size space plus a run longer than 1. The edge
	// crosses diagonally from arcY-c to arcY+c, with c = min(space, dx/2). E.g. space 10 and dx 15
	// give c 7.5.
	if (dx < 2.0 * space + 1.0)
	{
	  double connSpacing = Math.min(space, dx * 0.5);

	  double bottomY = arcY - connSpacing;
	  double topY = arcY + connSpacing;

	  List polyline = new ArrayList();
	  polyline.add(new Point(x, bottomY));
	  polyline.add(new Point(targetX, topY));

	  drawPolyline(brBbox, c2, c3, sLayout, polyline);
	  tlBbox.addEdge(e);
	  continue;
	}

	// Four bends cut each corner at 45 degrees. E.g. x 0, target 100, space 10 and arcY 50 give
	// (0,40), (10,50), (90,50), (100,60).
	List polyline = new ArrayList();

	double leftPush = space;
	double rightPush = space;

	double srcY = arcY - space;
	double dstY = arcY + space;

	polyline.add(new Point(x, srcY));
	// The horizontal pushes point toward the target, so they flip when the target lies at smaller
	// x.
	if (x < targetX)
	{
	  polyline.add(new Point(x + rightPush,
				 arcY));
	  polyline.add(new Point(targetX - leftPush,
				 arcY));
	}
	else
	{
	  polyline.add(new Point(x - rightPush,
				 arcY));
	  polyline.add(new Point(targetX + leftPush,
				 arcY));
	}

	polyline.add(new Point(targetX, dstY));

	drawPolyline(brBbox, c2, c3, sLayout, polyline);
	tlBbox.addEdge(e);
      }
    }
  }

  private static void placeSimple(NodeBox tlBbox,
				  NodeBox brBbox,
				  EdgePathRouting portList,
				  RoutingContext ctx)
  {
    Graph graph = ctx.getGraph();

    for (Iterator it = portList.getPath().iterator(); it.hasNext(); )
    {
      Anchor da = (Anchor)it.next();

      Edge edge = da.getEdge();

      Point src = portList.getStartPoint(graph, da);
      Point tgt = portList.getEndPoint(graph, da);

      // The router builds the whole bend list from the two x values.
      List polyline = portList.stubPoints(edge, src.getX(), tgt.getX());

      drawPolyline(brBbox, src, tgt, graph.getPoints(edge), polyline);
      tlBbox.addEdge(edge);
    }
  }

  /**
   * Draws a given polyline
   */
  private static void drawPolyline(NodeBox bbox,
				   Point src,
				   Point tgt,
				   PointSequence sLayout,
				   List polyline)
  {
    // Each polyline point becomes a bend in the edge's point sequence and the end of a recorded
    // segment, chained from src and closed at tgt. An empty list records the single segment from
    // src to tgt.
    Point currPt = src;
    for (Iterator it = polyline.iterator(); it.hasNext(); ) 
    {
      Point p = (Point)it.next();
      sLayout.addPoint(p.getX(), p.getY());
      bbox.addSegment(currPt.getX(), currPt.getY(), p.getX(), p.getY());
      currPt = p;
    }
    bbox.addSegment(currPt.getX(), currPt.getY(), tgt.getX(), tgt.getY());
  }

  /**
   * Largest right margin over the anchors' edges, never below 0. An empty list gives 0.
   */
  static double maxRightExtent(List ports, RoutingContext ctx)
  {
    double res = 0.0;
    for (Iterator it = ports.iterator(); it.hasNext(); )
    {
      Anchor p = (Anchor)it.next();
      Margin m = ctx.getMargin(p.getEdge());
      res = Math.max(res, m.getRight());
    }
    return res;
  }

  /**
   * Left-margin counterpart of maxRightExtent, also floored at 0.
   */
  static double maxLeftExtent(List ports, RoutingContext ctx)
  {
    double res = 0.0;
    for (Iterator it = ports.iterator(); it.hasNext(); )
    {
      Anchor p = (Anchor)it.next();
      Margin m = ctx.getMargin(p.getEdge());
      res = Math.max(res, m.getLeft());
    }
    return res;
  }

  /**
   * Vertical gap needed so that no slanted segment is shorter than the minimum edge distance or
   * has a slope below the slope factor.
   */
  static double maxDiagonalGap(List ports, boolean before, RoutingContext ctx)
  {
    double res = 0.0;
    Graph graph = ctx.getGraph();
    for (Iterator it = ports.iterator(); it.hasNext(); )
    {
      Anchor p = (Anchor)it.next();
      Edge edge = p.getEdge();

      double diffX = Math.abs((before ? 
			       graph.getSourcePointAbs(edge).getX() : p
			       .getX()) - (before ? 
					p.getX() : graph.getTargetPointAbs(edge).getX()));

      double edHeight = ctx.getMinEdgeDistance();
      double edEdgeDistance = 0.0;
      double autoEdEdgeDist = 0.0;

      // With horizontal offset diffX, a vertical gap of sqrt(d²-diffX²) makes the segment exactly
      // d long. E.g. d 10 and diffX 6 give 8.
      if (diffX < edHeight)
        edEdgeDistance = Math.sqrt(Math.pow(edHeight, 2.0) - Math.pow(diffX, 2.0));

      // For offsets at or beyond d the distance term stays 0, so only the slope term counts.
      autoEdEdgeDist = ctx.getSlopeFactor() * diffX;

      res = Math.max(res, Math.max(edEdgeDistance, autoEdEdgeDist));
    }
    return res;
  }

  /**
   * Vertical spacing to reserve next to a box's anchors. before=true measures from source points
   * to anchors, false from anchors to target points. Outside style 2 it reads the first anchor to
   * pick the node, so the list must not be empty.
   */
  public static double computeSpacing(List ports, Graph graph, boolean before,
				      RoutingContext ctx, NodeBox bbox)
  {
    byte mode = ctx.getRoutingStyle();

    if (mode == 2) {
      return maxDiagonalGap(ports, before, ctx);
    }
    Edge e = ((Anchor)ports.get(0)).getEdge();
    Node node = before ? e.source() : e.target();
    double spacing = ctx.getEdgeSpacing();
    double realSpacing = 0.0;
    switch (mode) {
    // Only style 1 uses the edge spacing; other styles keep realSpacing at 0.
    case 1:
      realSpacing = spacing;
      break;
    }

    boolean constraints = ctx.isConstrained(node);

    boolean boundaryTarget = ctx.isBoundaryNode(node);

    double result = 0.0;

    double before_counter = 0.0;

    double after_counter = 0.0;
    for (Iterator it = ports.iterator(); it.hasNext(); )
    {
      Anchor p = (Anchor)it.next();
      Edge e1 = p.getEdge();

      // x of the segment's upper and lower end
      double firstX = before ? graph.getSourcePointAbs(e1).getX() : p.getX();
      double secondX = before ? p.getX() : graph.getTargetPointAbs(e1).getX();

      double diffX = Math.abs(firstX - secondX);

      Margin margin_1 = ctx.getMargin(p.getEdge());
      // tooShort flags a segment whose non-anchor end lies strictly inside the box's x-range. It
      // also flags one whose anchor x is closer to a box side, chosen by the segment's lean, than
      // the edge's right margin (upper side) or left margin (lower side).
      boolean tooShort = diffX > 1.0E-2 &&
	((before) && ((bbox.getMinX() < firstX && bbox.getMaxX() > firstX) || 
		      (Math.abs(secondX - (secondX > firstX ? bbox.getMaxX() : bbox.getMinX())) < margin_1.getRight())) ||
	 (!before) && ((bbox.getMinX() < secondX && bbox.getMaxX() > secondX) || 
		       (Math.abs(firstX - (secondX > firstX ? bbox.getMinX() : bbox.getMaxX())) < margin_1.getLeft())));

      // For unconstrained boundary nodes, segments leaning toward larger and smaller x are counted
      // separately to add room for parallel runs after the loop.
      if ((boundaryTarget) && (!constraints))
      {
	if (firstX < secondX) before_counter++;
	else if (firstX > secondX) after_counter++;
      }

      if (mode == 0)
      {
	if ((constraints) && (tooShort))
	  result = Math.max(result, ctx.getMinStubLength());
      }
      else if (mode == 1) {
	// Constrained nodes reserve three spacings for short segments and one otherwise. Unconstrained
	// ones reserve 2*spacing once dx passes 2*spacing+1, matching placeAdjusted's corner test,
	// else max(dx, spacing). E.g. with spacing 10, dx 30 gives 20, dx 15 gives 15 and dx 4 gives
	// 10.
	if (constraints) {
	  if (tooShort) {
	    result = Math.max(result, 3.0 * realSpacing);
	  }
	  else {
	    result = Math.max(result, realSpacing);
	  }
	}
	else {
	  if (diffX > 2.0 * realSpacing + 1.0) {
	    result = Math.max(result, 2.0 * realSpacing);
	  }
	  else {
	    result = Math.max(result, Math.max(diffX, realSpacing));
          }

        }

      }
    }

    if ((boundaryTarget) && (!constraints)) {
      double multiplier = ctx.getParallelSpacing();
      // One run per direction is free. E.g. three segments leaning toward larger x and one toward
      // smaller x, with multiplier 4, add max(0, 8, 0)=8.
      result += Math.max(0.0, Math.max((after_counter - 1.0)*multiplier,
				       (before_counter - 1.0)*multiplier));
    }

    return result;
  }

  public static Comparator comparatorFor(List ports, EdgeMap epm)
  {
    return new EdgeComparator(ports, epm);
  }
}
