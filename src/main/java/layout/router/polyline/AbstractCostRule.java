package layout.router.polyline;

import java.util.List;

/**
 * Base of the rules that add costs to the path search. The router calls, per layout, init and
 * setUpGroups first and resetGroups and reset last; per run (one edge), selectGroup, attach,
 * prepare and relocateLabels before the search, getCost, getLabelPenalty and isApplicable during
 * it, and placeLabelsOfSelected, layoutGroupLabels, addGroupLabels and detach after it.
 */
abstract class AbstractCostRule {
  private RouteContext context;
  private RouteRun run;

  protected void init(RouteContext context) {
    this.context = context;
  }

  protected void reset() {
    // Only the context is cleared. The run stays until the next attach.
    context = null;
  }

  protected void setUpGroups(RouteContext context) {
    // Sets the same context as init, so either may run first.
    this.context = context;
  }

  protected void resetGroups() {
  }

  protected void attach(RouteRun run) {
    this.run = run;
  }

  protected void prepare(RouteRun run) {
  }

  /** The run stays readable until the next attach, so subclasses may use it after super.detach. */
  protected void detach(RouteRun run) {
  }

  protected void relocateLabels(RouteRun run) {
  }

  protected void selectGroup(RouteRun run) {
  }

  protected void placeLabelsOfSelected(RouteRun run) {
  }

  protected void layoutGroupLabels(RouteRun run) {
  }

  protected void addGroupLabels(List settledLabels) {
  }

  /** The extra cost of reaching the node. */
  protected double getCost(PathNode node) {
    // The base cost is 0, so a rule that overrides nothing leaves the search unchanged.
    return 0;
  }

  protected double getLabelPenalty(PathNode node) {
    return 0;
  }

  /** Whether the search may end a path at the (terminal) node. */
  protected boolean isApplicable(PathNode node) {
    // In the base rule a path may end only at a node that has an origin.
    return node.getOrigin() != null;
  }

  protected RouteContext getContext() {
    return context;
  }

  protected RouteRun getRun() {
    return run;
  }

  /** Records a charged cost on the run's log. */
  protected void logCost(String reason, double cost, boolean heuristic) {
    // Calls before any attach are dropped. After detach they still go to the last attached run.
    if (run != null) {
      run.log(reason, cost, heuristic);
    }
  }
}
