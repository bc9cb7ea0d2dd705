package app.layout;

/**
 * The innermost element of a layout pipeline: runs the core layout of its multi-stage layouter.
 */
class PipelineTail implements LayoutContext {
  private final MultiStageLayouter owner;

  PipelineTail(MultiStageLayouter owner) {
    this.owner = owner;
  }

  public void doLayout(Graph graph) {
    // This ends the stage chain: the owner's core layout runs on whatever graph the outer stages
    // pass in.
    owner.layoutCore(graph);
  }

  public boolean canLayout(Graph graph) {
    return owner.canLayoutCore(graph);
  }
}
