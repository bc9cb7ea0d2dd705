package app.layout;

/**
 * The edge ordering stage of the layout pipeline; it passes the graph on to its child.
 */
public class EdgeStage extends AbstractLayoutStage {
  public EdgeStage() {
    super();
  }

  public void doLayout(Graph graph) {
    // Only passes the graph on; the stage itself changes nothing.
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }
}
