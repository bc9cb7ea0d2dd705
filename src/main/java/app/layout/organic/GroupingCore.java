package app.layout.organic;

import app.layout.LayoutContext;
import app.layout.grouping.BoundsCalculator;

/**
 * Owner of the grouping policy of a core layouter: mode 0 runs the core as it is, mode 1 gives it
 * the node order of the group hierarchy under NODE_MAP_KEY, mode 2 fits group nodes around their
 * children afterwards (see GroupBoundsLayouter).
 */
abstract class GroupingCore implements LayoutContext {
  /** Key of the node DP that holds each node's index in the group hierarchy (mode 1). */
  static final Object NODE_MAP_KEY = "GroupingCore.NODE_MAP_KEY";

  /**
   * 0 by default, so the core runs as it is.
   */
  private int groupingMode;
  /**
   * Built with this core as its owner.
   */
  private BoundsCalculator boundsCalculator = new GroupBoundsCalculator(this);

  int getGroupingMode() {
    return groupingMode;
  }

  public void setGroupingMode(int mode) {
    groupingMode = mode;
  }

  BoundsCalculator getBoundsCalculator() {
    return boundsCalculator;
  }

  /** Wraps the inner layouter in the stage that applies the grouping mode. */
  LayoutContext createGroupStage(LayoutContext inner) {
    // Each call builds a new stage around inner.
    GroupBoundsLayouter stage = new GroupBoundsLayouter(this);
    stage.setChildLayouter(inner);
    return stage;
  }
}
