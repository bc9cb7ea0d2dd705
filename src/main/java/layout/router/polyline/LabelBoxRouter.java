/*
 * Builds an obstacle box for each node, grown by the sequence margin and the node's label layout,
 * and hands it to the router tagged with a NodeMarker. At route start it collects the NodeMarker
 * nodes from the router's route list for that route. It stores under EXCLUDED_SOURCES in the route
 * data those nodes that are absent from the router's edge-route list. The markers read at route
 * start exist only after bind has added them.
 */
package layout.router.polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LabelBoxRouter extends AbstractRouteStage {
  public void bind(RouteContext context, PolylineRouter router) {
    super.bind(context, router);
    app.layout.Graph graph = context.getGraph();
    LayouterSequence layoutSequence = context.getSequence();
    double margin = layoutSequence.getMargin();
    // !(margin > 0.0) also treats a NaN margin as no margin; with no margin and no label layouts
    // in the graph, no box is added.
    if (!(margin > 0.0) && !app.layout.LabelLayoutData.hasLabelLayouts(graph)) {
      return;
    }
    for (app.graph.Cursor c = graph.nodeCursor(); c.valid(); c.next()) {
      app.graph.Node node = c.current();
      app.geom.Bounds box = graph.getNodeLayout(node);
      app.layout.LabelLayoutData labelLayout = app.layout.LabelLayoutData.getLabelLayout(graph, node);
      // A node is skipped only when there is no margin and its label layout equals the default.
      // Example: box x 10, width 30, margin 5, left 2, label width 4 gives x 10-5-2 = 3 and width
      // 30+10+2+4 = 46; y and height follow the same way with top and height.
      if (margin > 0.0 || !app.layout.LabelLayoutData.DEFAULT_LAYOUT.equals(labelLayout)) {
        // node box grown by the margin and the node's label layout on each side
        app.geom.Bounds bounds = new app.geom.Bounds(
                box.getX() - margin - labelLayout.left,
                box.getY() - margin - labelLayout.top,
                box.getWidth() + 2 * margin + labelLayout.left + labelLayout.width,
                box.getHeight() + 2 * margin + labelLayout.top + labelLayout.height);
        getRouter().addPath(bounds, new NodeMarker(node, null));
      }
    }
  }

  public void onRouteStart(RouteData data) {
    List candidates = getRouter().getRouteList(data);
    List covered = getRouter().getEdgeRoutes(data);
    List excluded = new ArrayList();
    for (Iterator igs = candidates.iterator(); igs.hasNext(); ) {
      RouteEntry estimate = (RouteEntry) igs.next();
      if (!(estimate.getValue() instanceof NodeMarker)) {
        continue;
      }
      app.graph.Node node = NodeMarker.getNode((NodeMarker) estimate.getValue());
      if (!covered.contains(node)) {
        excluded.add(node);
      }
    }
    // The list is stored even when it is empty.
    data.put(RouteKeys.EXCLUDED_SOURCES, excluded);
  }
}
