package layout.router.polyline;

/**
 * Per-edge routing data: the costs of the edge's source and target ends, read by edge grouping
 * as the group cost.
 */
public class LayoutDescriptor {
  private double sourceCost;
  private double targetCost;

  /**
   * Both costs are zero; the router uses this as its default descriptor.
   */
  public LayoutDescriptor() {
  }

  public LayoutDescriptor(double sourceCost, double targetCost) {
    this.sourceCost = sourceCost;
    this.targetCost = targetCost;
  }

  public double getSourceCost() {
    return sourceCost;
  }

  public double getTargetCost() {
    return targetCost;
  }
}
