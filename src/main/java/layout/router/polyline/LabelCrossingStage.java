/*
 * Turns node labels into weighted obstacles for the router and then reports them as route data.
 * During bind, each label that is not ignored becomes a rectangle grown by a small margin and is
 * registered with a CrossingRecord that carries its cost factor. At each route start, the stage
 * scans the router's entries for that route data, picks out those CrossingRecord owners, and
 * stores the parallel lists of labels and factors. Both steps do nothing when label crossing is
 * disabled in the settings.
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Node;
import app.geom.Anchor;
import app.geom.Bounds;
import app.layout.Graph;
import app.layout.LabelKeys;
import app.layout.LabelSource;
import app.layout.NodeBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Routing stage that registers the bounding rectangles of 
 * labels of all nodes to the router.
 */
class LabelCrossingStage extends AbstractRouteStage {

	/**
	 * Cached during bind so onRouteStart can skip its work with the same setting.
	 */
	boolean enabled;
  
  private static final double OBSTACLE_MARGIN = 3;


  public void bind(RouteContext context, PolylineRouter router) 
  {
    super.bind(context, router);
    enabled = context.getSettings().isLabelCrossingEnabled();
    if (!enabled)
      return;
    
    // read relevant maps from the context
    Graph graph = context.getGraph();
    BoolDataProvider factors = 
        graph.getDataProvider("y.layout.router.polyline.EdgeRouter.LABEL_CROSSING_COST_FACTOR_DPKEY");
    boolean touchPenalty = context.getSettings().isIgnoringInnerLabels();    
    BoolDataProvider labelRules = 
        graph.getDataProvider(LabelKeys.IGNORE_LABEL_KEY);

    // insert all label obstacles into the path finder
    for (Cursor nc = graph.nodes(); nc.valid(); nc.next())
    {
      Node node = nc.node();
      NodeBox box = graph.getNodeBox(node);
      
      // add a routing object for each label 
      final LabelSource[] labels = graph.getLabels(node);
      for (int i = 0; i < labels.length; ++i) 
      {
        LabelSource label = labels[i];
        // Labels flagged by the ignore provider get no obstacle; a missing provider means no label
        // is ignored.
        if (labelRules != null && labelRules.getBool(label))
          continue;
        final Bounds bounds = toRectangle(label, box);
        // if requested, labels lying inside their node are skipped
        if (!touchPenalty 
            || !(box.getX() <= bounds.x)
            || !(box.getX() + box.getWidth() >= bounds.getX() + bounds.getWidth())
            || !(box.getY() <= bounds.getY())
            || !(box.getY() + box.getHeight() >= bounds.getY() + bounds.getHeight()))
        {
          final Bounds expandedBounds = expandByMargin(bounds);
          // Without a factor provider every label costs with factor 1.
          double factor = factors != null 
              ? factors.getDouble(label) : 1;
          router.addPath(
              expandedBounds, 
              new CrossingRecord(label, factor, null));
        }
      }
    }
  }


  private static Bounds toRectangle(
		  LabelSource source, NodeBox nodeBounds) 
  {
    return source.getModel().createPosition(
        source.getOrientedBox(), nodeBounds, source.getModelParameter()).getBounds();
  }


  /**
   * Grows the rectangle by OBSTACLE_MARGIN on each side, so a 20x10 label at (5,5) becomes 26x16
   * at (2,2).
   */
  private static Bounds expandByMargin(Bounds bounds) 
  {
    return new Bounds(
    	bounds.getX() - OBSTACLE_MARGIN, 
        bounds.getY() - OBSTACLE_MARGIN, 
        bounds.getWidth() + 2 * OBSTACLE_MARGIN, 
        bounds.getHeight() + 2 * OBSTACLE_MARGIN);
  }


  public void onRouteStart(RouteData routeType) 
  {
    if (enabled)
    {
      // collect the labels and their cost factors
      Iterator i = getRouter().getRouteList(routeType).iterator();
      List labels = new ArrayList();
      List costs = new ArrayList();
      for (; i.hasNext();) 
      {
        RouteEntry entry  = (RouteEntry)i.next();
        // Only entries whose owner is a CrossingRecord are labels; other registered obstacles are
        // passed over.
        if (entry.getOwner() instanceof CrossingRecord) 
        {
          CrossingRecord obstacle = (CrossingRecord)entry.getOwner();
          labels.add(CrossingRecord.getLabel(obstacle));
          costs.add(new Double(CrossingRecord.getCostFactor(obstacle)));
        }          
      }
      
      // save label crossing costs as route data
      if (labels.size() > 0) 
      {
        routeType.put(RouteKeys.LABELS, labels);
        routeType.put(RouteKeys.LABEL_COSTS, costs);
      }
    }
  }

}
