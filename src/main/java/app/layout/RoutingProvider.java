package app.layout;

import app.geom.LabelBox;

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
  LabelBox createRoute(LabelBox points, PointSequence portSources, NodeBox portTargets, NodeBox key, Object map);

  /**
   * Returns the list of candidates for the given edge label layout.
   */
  app.graph.EntryList createCorridor(EdgeLabelLayout points, PointSequence portTargets, NodeBox key, NodeBox map);

  /**
   * Creates the parameter that describes the given box.
   */
  Object createBounds(LabelBox route, PointSequence points, NodeBox map, NodeBox target);
}
