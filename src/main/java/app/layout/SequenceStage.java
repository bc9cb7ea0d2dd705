package app.layout;

/**
 * The node sequence stage of the layout pipeline; it passes the graph on to its child.
 */
public class SequenceStage extends AbstractLayoutStage {
  public SequenceStage() {
    super();
  }

  /**
   * The graph is passed on unchanged; this stage can lay out whatever its child can.
   */
  public void doLayout(Graph graph) {
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }
}
