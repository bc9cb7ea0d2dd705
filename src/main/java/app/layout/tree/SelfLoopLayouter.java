package app.layout.tree;

/**
 * The outer layouter that handles self-loops for a SelfLoopAwareStage.
 */
class SelfLoopLayouter {
  /** Self-loops are routed when there is such a layouter. */
  static boolean handlesSelfLoops(SelfLoopLayouter layouter) {
    // Only whether a layouter exists counts; nothing in it is read.
    return layouter != null;
  }
}
