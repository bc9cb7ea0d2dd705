package app.layout.tree;

import app.layout.LayoutContext;

/**
 * The tree layouter: every node's children are placed around it by the node's TreePlacer (from
 * the PLACER_KEY provider, else the layouter's placer), in the orientation of the LayoutConfig.
 */
public class TreeLayouter extends PartitionContext implements LayoutContext {
  public TreeLayouter() {
    this(LayoutConfig.DEFAULT);
  }

  public TreeLayouter(LayoutConfig config) {
    setConfig(config);
  }
}
