package app.layout.grouping;

import app.graph.EdgeList;
import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * A step of a grouping layout that works for a core layout context; prepare readies the graph and
 * lists the edges it cuts.
 */
public abstract class GroupingStep {
  protected final LayoutContext core;

  protected GroupingStep(LayoutContext core) {
    this.core = core;
  }

  /**
   * Implementations add the edges they cut to cutEdges.
   */
  protected abstract void prepare(Graph graph, EdgeList cutEdges);
}
