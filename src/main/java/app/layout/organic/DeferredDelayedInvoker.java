package app.layout.organic;

/**
 * Runnable that runs a delayed step of the enclosing organic core.
 */
class DeferredDelayedInvoker implements Runnable {
  private boolean flag;
  private DelayedStep step;
  private final OrganicCore grouper;

  /**
   * Creates a new instance of DeferredDelayedInvoker.
   *
   * @param grouper  The enclosing organic instance.
   * @param depth    the depth passed to the step.
   * @param isStart  the flag passed when running the step.
   * @param childIdx the index of the step.
   */
  DeferredDelayedInvoker(OrganicCore grouper, int depth, boolean isStart, int childIdx) {
    this.grouper = grouper;
    this.flag = isStart;
    // The step index is resolved through stepIndices when the invoker is built, not when it runs.
    this.step = new DelayedStep(grouper, OrganicCore.stepIndices(grouper)[childIdx], depth, null);
  }

  /**
   * Runs the invoked step.
   */
  public void run() {
    OrganicCore.runDelayedStep(grouper, flag, step);
  }
}
