package app.layout;

/**
 * The group node stage of the layout pipeline; it passes the graph on to its child.
 */
public class GroupStage extends AbstractLayoutStage {
  public GroupStage() {
    super();
  }

  /**
   * Does no work of its own; the child lays out the graph.
   */
  public void doLayout(Graph graph) {
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }
}
