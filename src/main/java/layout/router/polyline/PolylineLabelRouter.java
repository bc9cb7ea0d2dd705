/*
 * When label crossing is enabled, adds to the router a margin-grown box around each placed label
 * of every non-ignored edge. Each box is tagged with a LabelCost holding the label and its cost
 * factor. At route start it reads those LabelCost entries back from the router's route list for
 * that route and stores the labels and factors in the route data as two parallel lists. With
 * crossing disabled nothing is added or stored.
 */
package layout.router.polyline;

import app.layout.LabelKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PolylineLabelRouter extends AbstractRouteStage {
  private static final double labelMargin = 3.0;
  /**
   * Set in bind; onRouteStart returns at once while it is false.
   */
  boolean labelCrossing;

  public void bind(RouteContext hints, PolylineRouter router) {
    super.bind(hints, router);
    LayouterSequence settings = hints.getSequence();
    this.labelCrossing = settings.isCrossingEnabled();
    if (!labelCrossing) {
      return;
    }
    app.graph.BoolDataProvider labelCosts =
            hints.getGraph().getDataProvider(
                    "y.layout.router.polyline.EdgeRouter.LABEL_CROSSING_COST_FACTOR_DPKEY");
    app.layout.Graph graph = hints.getGraph();
    app.graph.BoolDataProvider ignore = graph.getDataProvider(LabelKeys.IGNORE_LABEL_KEY);
    for (app.graph.EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      // Edges that the sequence ignores contribute no label boxes.
      if (settings.isIgnored(edge, graph)) {
        continue;
      }
      app.layout.PointSequence points = graph.getEdgePoints(edge);
      app.layout.NodeBox sourceBox = graph.getNodeBox(edge.getSource());
      app.layout.NodeBox targetBox = graph.getNodeBox(edge.getTarget());
      app.layout.EdgeLabelLayout[] labels = graph.getEdgeLabels((Object) edge);
      for (int i = 0; i < labels.length; i++) {
        app.layout.EdgeLabelLayout scopedLabel = labels[i];
        // Labels flagged by the ignore provider are skipped; without that provider none are
        // skipped.
        if (ignore != null && ignore.getBool(scopedLabel)) {
          continue;
        }
        app.geom.Bounds bounds = labelBounds(scopedLabel, points, sourceBox, targetBox);
        // cost factor per label, 1.0 when no factors are registered
        double c = labelCosts != null ? labelCosts.getDouble(scopedLabel) : 1.0;
        router.addPath(bounds, new LabelCost(scopedLabel, c, null));
      }
    }
  }

  // Placed label box, enlarged by labelMargin on every side.
  private static app.geom.Bounds labelBounds(
          app.layout.EdgeLabelLayout scopedLabel,
          app.layout.PointSequence edgePoints,
          app.layout.NodeBox sourceBox,
          app.layout.NodeBox targetBox) {
    // The label's model computes the placed box from its oriented box, the edge points, both end
    // node boxes and its parameter.
    app.geom.Bounds bounds = scopedLabel.getModel()
            .createRoute(scopedLabel.getOrientedBox(), edgePoints, sourceBox, targetBox,
                    scopedLabel.getModelParameter())
            .getBounds();
    // Example: bounds x 10, y 10, width 20, height 8 become 7, 7, 26, 14.
    return new app.geom.Bounds(
            bounds.getX() - labelMargin,
            bounds.getY() - labelMargin,
            bounds.getWidth() + 2 * labelMargin,
            bounds.getHeight() + 2 * labelMargin);
  }

  public void onRouteStart(RouteData data) {
    if (!labelCrossing) {
      return;
    }
    List labels = new ArrayList();
    List cost = new ArrayList();
    for (Iterator it = getRouter().getRouteList(data).iterator(); it.hasNext(); ) {
      RouteEntry estimate = (RouteEntry) it.next();
      if (!(estimate.getValue() instanceof LabelCost)) {
        continue;
      }
      LabelCost labelCost = (LabelCost) estimate.getValue();
      labels.add(LabelCost.getLabel(labelCost));
      // Added at the same index as its label above, so the two lists line up entry for entry.
      cost.add(new Double(LabelCost.getCost(labelCost)));
    }
    // Both keys are written only when at least one label entry was found.
    if (labels.size() > 0) {
      data.put(RouteKeys.LABEL_ROUTES, labels);
      data.put(RouteKeys.EDGE_LABEL_COSTS, cost);
    }
  }
}
