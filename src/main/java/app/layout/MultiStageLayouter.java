package app.layout;

import app.graph.BoolDataProvider;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.PathStage;
import app.layout.routing.RoutingStage;
import app.util.DataProviders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base class for layout algorithms that run
 * multiple layout steps and have several layout stages.
 * Concrete subclasses should add additional stages as necessary, see
 * {@link #addPostStage(LayoutStage)} and {@link #addPreStage(LayoutStage)}.
 */

public abstract class MultiStageLayouter implements LayoutContext {
  /**
   * Data provider key marking that the node sizes have already been checked.
   */
  private static final String NODE_SIZE_CHECKED_KEY = "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY";
  private LayoutStage sequenceStage;
  private LayoutStage portStage;
  private LayoutStage edgeStage;
  private LayoutStage groupStage;
  private LayoutStage orientationStage;
  private LayoutStage routingStage;
  private LayoutStage pathStage;

  boolean portStageEnabled;
  boolean sequenceStageEnabled;
  boolean edgeStageEnabled;
  boolean groupStageEnabled;
  boolean orientationStageEnabled;
  boolean routingStageEnabled;
  boolean pathStageEnabled;

  List postStages;
  List preStages;

  protected abstract void layoutCore(final Graph graph);


  protected abstract boolean canLayoutCore(final Graph graph);

  private void checkAllNodeSizes(final Graph graph) {
    checkNodeSizes(graph, graph);
  }

  private void checkNodeSizes(final app.graph.Graph graph, final LayoutDataProvider data) {
    // If there is no group provider, every node is checked as a normal node.
    final BoolDataProvider gmp = graph.getDataProvider(GroupingKeys.groupKey);
    final BoolDataProvider groupNodeMapper;
    if (gmp == null) {
      groupNodeMapper = DataProviders.constant(Boolean.FALSE);
    } else {
      groupNodeMapper = gmp;
    }
    for (final Iterator it = graph.nodeObjects(); it.hasNext();) {
      final Object nv = it.next();
      if (!groupNodeMapper.getBool(nv)) {
        checkNodeSize(data, nv);
      } else {
        checkGroupNodeSize(data, nv);
      }
    }
  }

  /**
   * Checks whether the width and height of the argument node are nonzero.
   */
  protected void checkNodeSize(final LayoutDataProvider data, final Object n1) throws IllegalArgumentException {
    final NodeBox ns = data.getNodeSize(n1);
    // Only exact zero is rejected; negative sizes pass this check.
    if (ns.getWidth() == 0 || ns.getHeight() == 0) {
      throw new IllegalArgumentException("Graph contains nodes with zero width/height: Please enlarge those nodes manually or by using MinNodeSizeStage.");
    }
  }

  /**
   * Checks whether the width and height of the argument node representing a group are nonzero.
   */
  protected void checkGroupNodeSize(final LayoutDataProvider data, final Object n1) throws IllegalArgumentException {
    final NodeBox ns = data.getNodeSize(n1);
    if (ns.getWidth() == 0 || ns.getHeight() == 0) {
      throw new IllegalArgumentException("Graph contains group nodes with zero width/height: Please enlarge those nodes manually or by using MinNodeSizeStage.");
    }
  }

  /**
   * Instantiates a new multi-stage layouter.
   */
  public MultiStageLayouter() {
    // By default the group and routing stages are off; every other built-in stage is on.
    this.portStageEnabled = true;
    this.sequenceStageEnabled = true;
    this.edgeStageEnabled = true;
    this.groupStageEnabled = false;
    this.orientationStageEnabled = true;
    this.routingStageEnabled = false;
    this.pathStageEnabled = true;
    this.postStages = new ArrayList(5);
    this.preStages = new ArrayList(5);
    sequenceStage = new SequenceStage();
    portStage = new PortStage();
    edgeStage = new EdgeStage();
    groupStage = new GroupStage();
    orientationStage = new PartitionOrientation();
    routingStage = new RoutingStage();
    ((RoutingStage) routingStage).setSeed(0L);
    pathStage = new PathStage();
  }

  /**
   * Add a pipeline stage to be run after the core layout.
   */
  public void addPostStage(final LayoutStage stage) {
    postStages.add(stage);
  }

  /**
   * Add a pipeline stage to be run before the core layout,
   * directly before the port stage, if it is enabled.
   */
  public void addPreStage(final LayoutStage stage) {
    preStages.add(stage);
  }

  /**
   * Removes the given stage from this layouter's layout pipeline.
   * Only {@link #addPreStage(LayoutStage) pre stages} and
   * {@link #addPostStage(LayoutStage) post stages} can be removed.
   */
  public void removeStage(final LayoutStage stage) {
    // Only the first occurrence is removed from each list. A stage registered as both pre and post
    // stage is removed from both.
    int index = postStages.indexOf(stage);
    if (index >= 0) {
      postStages.remove(index);
    }
    index = preStages.indexOf(stage);
    if (index >= 0) {
      preStages.remove(index);
    }
  }

  /**
   * Gets the edge routing stage used internally by this layouter.
   *
   * @return the edge routing stage
   */
  public LayoutStage getRoutingStage() {
    return routingStage;
  }

  /**
   * Sets the edge routing stage used internally by this layouter.
   *
   * @param routingStage the new routing stage to be used
   */
  public void setRoutingStage(final LayoutStage routingStage) {
    this.routingStage = routingStage;
  }

  /**
   * Gets the node sequence stage used internally by this layouter.
   *
   * @return a node sequence stage
   */
  public LayoutStage getSequenceStage() {
    return sequenceStage;
  }

  /**
   * Allows to set the node sequence stage used internally by this layouter.
   *
   * @param sequenceStage the new node sequence stage to be used
   */
  public void setSequenceStage(final LayoutStage sequenceStage) {
    this.sequenceStage = sequenceStage;
  }

  /**
   * Gets the port stage used internally by this layouter.
   *
   * @return a port stage
   */
  public LayoutStage getPortStage() {
    return portStage;
  }

  /**
   * Sets the port assignment stage used internally by this layouter.
   *
   * @param portStage the new port assignment stage to be used
   */
  public void setPortStage(final LayoutStage portStage) {
    this.portStage = portStage;
  }

  /**
   * Gets the edge ordering stage used internally by this layouter.
   *
   * @return a edge order stage
   */
  public LayoutStage getEdgeStage() {
    return edgeStage;
  }

  /**
   * Sets the edge ordering stage used internally by this layouter.
   *
   * @param edgeStage the new edge order stage to be used
   */
  public void setEdgeStage(final LayoutStage edgeStage) {
    this.edgeStage = edgeStage;
  }


  /**
   * Gets the group node layouting stage used internally by this layouter.
   *
   * @return a group node layout stage
   */
  public LayoutStage getGroupStage() {
    return groupStage;
  }

  /**
   * Sets the group node layouter stage used internally by this layouter.
   */
  public void setGroupStage(final LayoutStage groupStage) {
    this.groupStage = groupStage;
  }

  /**
   * Gets the path stage used internally by this layouter.
   *
   * @return the path stage
   */
  public LayoutStage getPathStage() {
    return pathStage;
  }

  /**
   * Allows to set the path stage used internally by this layouter.
   *
   * @param pathStage the new path stage to be used
   */
  public void setPathStage(final LayoutStage pathStage) {
    this.pathStage = pathStage;
  }

  /**
   * Gets the orientation stage used internally by this layouter.
   *
   * @return the layout orientation stage used by this layouter
   */
  public LayoutStage getOrientationStage() {
    return orientationStage;
  }

  /**
   * Allows to set the layout orientation stage used internally by this layouter.
   *
   * @param orientationStage the stage to perform mirroring/rotation
   */
  public void setOrientationStage(final LayoutStage orientationStage) {
    this.orientationStage = orientationStage;
  }

  /**
   * Toggles whether or not the {@link #getPathStage() path stage}
   * should be run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setPathStageEnabled(final boolean enabled) {
    pathStageEnabled = enabled;
  }

  /**
   * Toggles whether or not the {@link #getOrientationStage() orientation stage}
   * should be run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setOrientationStageEnabled(final boolean enabled) {
    orientationStageEnabled = enabled;
  }

  /**
   * Toggles whether or not the {@link #getRoutingStage() routing stage}
   * should be run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setRoutingStageEnabled(final boolean enabled) {
    routingStageEnabled = enabled;
  }

  /**
   * Sets the layout orientation.
   * This method only works as expected if the layout orientation stage used internally
   * by this layouter is the {@link PartitionOrientation partition orientation} stage.
   *
   * @see #setOrientationStage(LayoutStage)
   */
  public void setOrientation(final byte orientation) {
    // Only values 0 to 3 are passed on. With any other orientation stage the call does nothing,
    // not even validation.
    if (orientationStage instanceof PartitionOrientation) {
      switch (orientation) {
        case 0:
        case 1:
        case 2:
        case 3:
          ((PartitionOrientation) orientationStage).setOrientation(orientation);
          return;
        default:
      }
      throw new IllegalArgumentException("Invalid layout orientation value: " + orientation);
    }
  }

  /**
   * Gets the layout orientation.
   * This method only can return useful values
   * if the layout orientation stage used internally by this layouter
   * is the {@link PartitionOrientation partition orientation} stage.
   *
   * @see #setOrientationStage(LayoutStage)
   */
  public byte getOrientation() {
    if (orientationStage instanceof PartitionOrientation) {
      return ((PartitionOrientation) orientationStage).getOrientation();
    }
    // 0 is returned when the orientation stage is not a PartitionOrientation, so it cannot be told
    // apart from a real orientation of 0.
    return 0;
  }

  /**
   * Returns true if the {@link #getOrientationStage() orientation stage}
   * is currently enabled.
   */
  public boolean isOrientationStageEnabled() {
    return orientationStageEnabled;
  }

  /**
   * Toggles whether or not the node sequence should
   * be computed during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setSequenceStageEnabled(final boolean enable) {
    sequenceStageEnabled = enable;
  }

  /**
   * Returns true if the {@link #getSequenceStage() sequence stage} 
   * is currently enabled.
   */
  public boolean isSequenceStageEnabled() {
    return sequenceStageEnabled;
  }

  /**
   * Toggles whether or not the edge order should be
   * computed during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setEdgeStageEnabled(final boolean enable) {
    edgeStageEnabled = enable;
  }

  /**
   * Returns true if the {@link #getPathStage() path stage} is currently enabled.
   */
  public boolean isPathStageEnabled() {
    return pathStageEnabled;
  }

  /**
   * Toggles whether or not the group node layouting stage should
   * be run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setGroupStageEnabled(final boolean enable) {
    groupStageEnabled = enable;
  }

  /**
   * Returns whether or not the {@link #getEdgeStage() edge stage}
   * is currently enabled.
   */
  public boolean isEdgeStageEnabled() {
    return edgeStageEnabled;
  }

  /**
   * Toggles whether or not the port assignment stage should
   * be run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void setPortStageEnabled(final boolean enable) {
    portStageEnabled = enable;
  }

  /**
   * Returns true if the {@link #getPortStage() port stage} is currently enabled.
   */
  public boolean isPortStageEnabled() {
    return portStageEnabled;
  }

  /**
   * @see #setRoutingStage(LayoutStage)
   */
  public boolean isRoutingStageEnabled() {
    return routingStageEnabled;
  }

  /**
   * Returns true if the {@link #getGroupStage() group stage} is currently enabled.
   */
  public boolean isGroupStageEnabled() {
    return groupStageEnabled;
  }

  /**
   * Disables all stages, so that none of them is
   * run during a {@link #doLayout(LayoutGraph)}/{@link #applyLayoutTo(GraphInterface,LayoutData)} call.
   */
  public void disableAllStages() {
    groupStageEnabled = false;
    portStageEnabled = false;
    routingStageEnabled = false;
    sequenceStageEnabled = false;
    edgeStageEnabled = false;
    orientationStageEnabled = false;
    pathStageEnabled = false;
  }

  private LayoutContext buildPipeline() {
    // The chain is built from the tail backwards, so the stage wrapped last is outermost. The
    // resulting nesting from outside in is: post stages (last added first), path, group, edge,
    // routing, orientation, sequence, port, then pre stages in the order they were added, then the
    // core. Reordering these blocks changes which stage sees the graph first.
    LayoutContext nxt = new PipelineTail(this);
    // Iterating backwards makes the first added pre stage the outermost of the pre stages.
    for (int i = preStages.size() - 1; i >= 0; --i) {
      LayoutStage curr = (LayoutStage) preStages.get(i);
      curr.setNext(nxt);
      nxt = curr;
    }
    if (portStageEnabled) {
      portStage.setNext(nxt);
      nxt = portStage;
    }
    if (sequenceStageEnabled) {
      sequenceStage.setNext(nxt);
      nxt = sequenceStage;
    }
    if (orientationStageEnabled) {
      orientationStage.setNext(nxt);
      nxt = orientationStage;
    }
    if (routingStageEnabled) {
      routingStage.setNext(nxt);
      nxt = routingStage;
    }
    if (edgeStageEnabled) {
      edgeStage.setNext(nxt);
      nxt = edgeStage;
    }
    if (groupStageEnabled) {
      groupStage.setNext(nxt);
      nxt = groupStage;
    }
    if (pathStageEnabled) {
      pathStage.setNext(nxt);
      nxt = pathStage;
    }
    for (int i = 0; i < postStages.size(); i++) {
      LayoutStage curr = (LayoutStage) postStages.get(i);

      curr.setNext(nxt);
      nxt = curr;
    }
    return nxt;
  }

  @Override
  public void doLayout(final Graph graph) {
    boolean removeFlag = false;
    // The marker provider tells nested layouters on the same graph that sizes were already
    // checked. Only the call that added it removes it, so an outer marker survives inner runs.
    if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkAllNodeSizes(graph);
      graph.addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
      removeFlag = true;
    }

    LayoutContext p = buildPipeline();
    p.doLayout(graph);
    if (removeFlag) {
      graph.removeDataProvider(NODE_SIZE_CHECKED_KEY);
    }
  }

  /**
   * Applies the layout to the specified graph using the given layout data.
   * @param graph	the graph to lay out
   */
  public void applyLayoutTo(final app.graph.Graph graph, final LayoutDataProvider layoutData) {
    // check the node sizes unless already done
    boolean removeFlag = false;
    if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkNodeSizes(graph, layoutData);
      // Only a Graph can hold the marker. For other graph types the check is repeated by any
      // nested layouter.
      if (graph instanceof Graph) {
        ((Graph) graph).addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
        removeFlag = true;
      }
    }
    new PipelineRunner(buildPipeline()).applyLayoutTo(graph, layoutData);
    if (removeFlag) {
      ((Graph) graph).removeDataProvider(NODE_SIZE_CHECKED_KEY);
    }
  }

  /**
   * Like {@link #runLayoutOn(GraphInterface,LayoutData)} with the graph
   * as its own layout data.
   */
  public LayoutDataProvider runLayout(final Graph graph) {
    return runLayoutOn(graph, graph);
  }

  /**
   * Like {@link #applyLayoutTo(GraphInterface,LayoutData)}, but returns
   * the layout data computed by this layouter.
   */
  public LayoutDataProvider runLayoutOn(final app.graph.Graph graph, final LayoutDataProvider layoutData) {
    boolean removeFlag = false;
    if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkNodeSizes(graph, layoutData);
      if (graph instanceof Graph) {
        ((Graph) graph).addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
        removeFlag = true;
      }
    }
    LayoutDataProvider result = new PipelineRunner(buildPipeline()).runLayoutOn(graph, layoutData);
    if (removeFlag) {
      ((Graph) graph).removeDataProvider(NODE_SIZE_CHECKED_KEY);
    }
    return result;
  }

  /**
   * Test whether this layout algorithm can lay out the given graph.
   * Returns <code>false</code> if the node sizes are invalid, otherwise
   * the result of the configured layout pipeline.
   * @param	graph	The <code>Graph</code> to test for
   * @return	<code>true</code> if the layouter could be applied, <code>false</code> otherwise.
   */
  @Override
  public boolean canLayout(final Graph graph) {
    // This check does not set the marker. Invalid node sizes give false instead of an exception.
    if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      try {
        checkAllNodeSizes(graph);
      } catch (IllegalArgumentException ex) {

        return false;
      }
    }
    LayoutContext p = buildPipeline();
    return p.canLayout(graph);
  }
}
