package app.layout.grouping;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;

/**
 * The grouping stage of the layout pipeline, with an on/off switch; it passes the graph on to its child.
 */
public class PathStage extends AbstractLayoutStage {
  private boolean enabled = true;

  public PathStage() {
    super();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void doLayout(Graph graph) {
    // The stage adds no work of its own; the child lays out the graph.
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }
}
