package app.layout2;

import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * A layered layout run: remembers the graph it runs on and hands it to its core.
 */
class LayeredStage {
  private Graph graph;
  private final LayoutContext core;

  LayeredStage(LayoutContext core) {
    this.core = core;
  }

  /** The graph of the current run. */
  static Graph getGraph(LayeredStage stage) {
    return stage.graph;
  }

  /**
   * Stores the graph before the core runs, so getGraph already returns it during doLayout.
   */
  void runLayout(Graph graph) {
    this.graph = graph;
    core.doLayout(graph);
  }
}
