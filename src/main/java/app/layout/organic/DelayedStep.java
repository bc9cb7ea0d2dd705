package app.layout.organic;

/** A step of the organic core run at a given depth (round), optionally followed by another. */
final class DelayedStep {
  final OrganicCore core;
  final int step;
  final int depth;
  /**
   * The step run after this one; null ends the chain.
   */
  final DelayedStep next;

  DelayedStep(OrganicCore core, int step, int depth, DelayedStep next) {
    this.core = core;
    this.step = step;
    this.depth = depth;
    this.next = next;
  }
}
