package app.layout.organic;

/**
 * Runnable that runs a step of the enclosing organic core.
 */
class DeferredInvoker implements Runnable {
  private int index;
  private final OrganicCore grouper;

  /**
   * Initializes an instance of DeferredInvoker.
   *
   * @param grouper The enclosing organic instance.
   * @param type    the step to perform.
   */
  DeferredInvoker(OrganicCore grouper, int type) {
    this.grouper = grouper;
    // The step number is stored unchanged and handed to runStep when the runnable runs.
    this.index = type;
  }

  /**
   * Runs the invoked step.
   */
  public void run() {
    OrganicCore.runStep(grouper, index);
  }
}
