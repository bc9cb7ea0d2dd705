/*
 * A grouping step whose prepare leaves the graph and cut edges untouched. It only hands the layout
 * context to GroupingStep and stores the partition context.
 */
package app.layout.tree;

import app.graph.EdgeList;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.grouping.GroupingStep;

class NoOpLayerStep extends GroupingStep {
  private final PartitionContext partitionContext;

  NoOpLayerStep(PartitionContext actContext, LayoutContext layoutContext) {
    super(layoutContext);
    this.partitionContext = actContext;
  }

  protected void prepare(Graph graph, EdgeList cutEdges) {
  }
}
