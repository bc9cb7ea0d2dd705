package app.layout.routing;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;

/**
 * The edge routing stage of the layout pipeline; it keeps the random seed for routing and passes the
 * graph on to its child.
 */
public class RoutingStage extends AbstractLayoutStage {
  private long seed;

  public RoutingStage() {
    super();
  }

  public void setSeed(long seed) {
    this.seed = seed;
  }

  /**
   * doLayout and canLayout only delegate to the child stage. The graph is passed on unchanged.
   */
  public void doLayout(Graph graph) {
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }
}
