package app.layout.organic;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.grouping.BoundsCalculator;
import app.layout.grouping.CoreDelegate;

/**
 * Layout stage that runs a core layouter through a group-aware delegate.
 */
public class OrganicLayouter extends AbstractLayoutStage {
  private LayoutContext layouter;
  private CoreDelegate delegate = new CoreDelegate();

  /**
   * Creates a new OrganicLayouter instance.
   */
  public OrganicLayouter() {
    this(new OrganicCoreLayouter());
  }

  /**
   * Creates a new OrganicLayouter instance with the specified core stage.
   *
   * @param innerLayouter the layouter.
   */
  public OrganicLayouter(LayoutContext innerLayouter) {
    setCoreLayouter(innerLayouter);
  }


  /**
   * Checks if this stage can layout the given LayoutGraph
   *
   * @param graph the layout graph.
   *
   * @return true if the graph is not null, the child layouter (if any) can layout it and a core layouter is set.
   */
  public boolean canLayout(Graph graph) {
    // A stage without a core layouter reports that it can't lay out any graph.
    return graph != null && (getChildLayouter() == null || getChildLayouter().canLayout(graph)) && getCoreLayouter() != null;
  }

  /**
   * Performs the layout algorithm.
   *
   * @param graph the layout graph.
   */
  public void doLayout(Graph graph) {
    LayoutContext child = getChildLayouter();
    if (child != null) {
      // The child layouter runs first, so the group-aware core sees the child's result.
      child.doLayout(graph);
    }

    // The core layouter, the bounds calculator and the group handling all live in the delegate;
    // this class only forwards to it.
    delegate.doLayout(graph);
  }

  /**
   * Gets the BoundsCalculator.
   *
   * @return the bounds calculator used to get the bounds of a group.
   */
  public BoundsCalculator getBoundsCalculator() {
    return delegate.getBoundsCalculator();
  }

  /**
   * Sets the group node bounds calculator for group nodes
   *
   * @param boundsCalculator the bounds calculator to be set
   */
  public void setBoundsCalculator(BoundsCalculator boundsCalculator) {
    delegate.setBoundsCalculator(boundsCalculator);
  }

  /**
   * Gets the internal core layouter.
   *
   * @return the internal core layouter.
   */
  public LayoutContext getCoreLayouter() {
    return delegate.getCoreLayouter();
  }

  /**
   * Sets the internal core layouter.
   *
   * @param layouter the new internal core layouter.
   */
  public void setCoreLayouter(LayoutContext layouter) {
    delegate.setCoreLayouter(layouter);
  }

  // The settings below go to the core when it is an OrganicCoreLayouter; other cores ignore them.

  private OrganicCoreLayouter organicCore() {
    return getCoreLayouter() instanceof OrganicCoreLayouter ? (OrganicCoreLayouter) getCoreLayouter() : null;
  }

  public void setCompactness(double v) { if (organicCore() != null) organicCore().setCompactness(v); }

  public void setAdjustNodes(boolean v) { if (organicCore() != null) organicCore().setAdjustNodes(v); }

  public void setPreserveOrder(boolean v) { if (organicCore() != null) organicCore().setPreserveOrder(v); }

  public void setNodeEdgeWeight(double v) { if (organicCore() != null) organicCore().setNodeEdgeWeight(v); }

  public void setMinDistance(double v) { if (organicCore() != null) organicCore().setMinDistance(v); }

  public void setNodeDistance(double v) { if (organicCore() != null) organicCore().setNodeDistance(v); }

  public void setDeterministic(boolean v) { if (organicCore() != null) organicCore().setDeterministic(v); }

  public void setClustering(boolean v) { if (organicCore() != null) organicCore().setClustering(v); }

  public void setClusterThreshold(double v) { if (organicCore() != null) organicCore().setClusterThreshold(v); }

  public void configure() { if (organicCore() != null) organicCore().configure(); }
}
