package app.layout.organic.compact;

import app.layout.compact.LayoutParameters;

/** A stage of an iterative layout, applied once per iteration. */
public interface CompactStage {
  /**
   * settings carries the parameters; context gives the graph, node states and progress.
   */
  void apply(LayoutParameters settings, CompactContext context);
}
