package app.layout;

import app.geom.Rect;
import app.geom.Size;

/**
 * Places boxes relative to an edge and its end nodes.
 */
public interface RoutingProvider {
  /**
   * Returns the key object of this provider.
   */
  Object getKey();

  /**
   * Creates the box for the given size, edge layout, end node layouts and parameter.
   */
  Rect createRoute(Size points, PointSequence portSources, NodeSize portTargets, NodeSize key, Object map);

  /**
   * Returns the list of candidates for the given edge label layout.
   */
  app.base.EntryList createCorridor(EdgeLabelLayout points, PointSequence portTargets, NodeSize key, NodeSize map);

  /**
   * Creates the parameter that describes the given box.
   */
  Object createBounds(Rect route, PointSequence points, NodeSize map, NodeSize target);
}
