/*
 * Bundles the graph being routed with the layouter settings, both fixed at construction; route
 * runs read node centres, node boxes and cost settings through it.
 */
package layout.router.polyline;

import app.layout.Graph;

/**
 * The graph being routed and the router settings.
 */
public class RouteContext {
  private final Graph graph;
  private final LayouterSequence settings;

  public RouteContext(Graph graph, LayouterSequence settings) {
    this.graph = graph;
    this.settings = settings;
  }

  public Graph getGraph() {
    return graph;
  }

  public LayouterSequence getSettings() {
    return settings;
  }

  /**
   * Returns the same settings object as getSettings.
   */
  public LayouterSequence getSequence() {
    return settings;
  }
}
