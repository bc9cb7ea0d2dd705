package app.layout;

/**
 * The port assignment stage of the layout pipeline; it passes the graph on to its child.
 */
public class PortStage extends AbstractLayoutStage {
  public PortStage() {
    super();
  }

  /**
   * This stage does no work of its own; both layout and feasibility come from the child.
   */
  public void doLayout(Graph graph) {
    layoutChild(graph);
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }

  private int option;

  /** Sets the int option of this stage (the family-tree layouter sets 12). */
  public void setOption(int option) {
    this.option = option;
  }
}
