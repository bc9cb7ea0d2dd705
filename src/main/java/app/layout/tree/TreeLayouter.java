package app.layout.tree;

import app.graph.Cursor;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * The tree layouter: every node's children are placed around it by the node's TreePlacer (from
 * the PLACER_KEY provider, else the layouter's placer), in the orientation of the LayoutConfig.
 */
public class TreeLayouter extends PartitionContext implements LayoutContext {
  private PortAssignment ports;

  public TreeLayouter() {
    this(LayoutConfig.DEFAULT);
  }

  public TreeLayouter(LayoutConfig config) {
    setConfig(config);
  }

  /** A layouter in the orientation config whose default placer works in placerConfig. */
  public TreeLayouter(LayoutConfig config, LayoutConfig placerConfig) {
    // The layout uses config, while its default placer is a LeftRightPlacer in placerConfig.
    this(config);
    setPlacer(new LeftRightPlacer(placerConfig));
  }

  public void setNodePlacer(TreePlacer placer) {
    setPlacer(placer);
  }

  /**
   * Before each layout, the in-edge port of every node is put where the alignment says
   * (PortPlacer.ALIGN_START, ALIGN_END, ALIGN_CENTER or ALIGN_FIXED) and its out-edges start at
   * its bottom centre.
   */
  public void setAlignment(int alignment) {
    // The int is narrowed to a byte, and spreading is always SPREAD_NONE.
    ports = new PortPlacer((byte) alignment, PortPlacer.SPREAD_NONE);
  }

  public void doLayout(Graph graph) {
    // Without setAlignment the ports are left as they are.
    if (ports != null) {
      NodeMap none = null;
      // An empty placer map is registered only when none exists, so placePorts always sees a
      // provider; it is removed and freed even if placing fails.
      if (graph.getDataProvider(PLACER_KEY) == null) {
        none = graph.createNodeMap();
        graph.addDataProvider(PLACER_KEY, none);
      }
      try {
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
          ports.placePorts(graph, c.node());
        }
      } finally {
        if (none != null) {
          graph.removeDataProvider(PLACER_KEY);
          graph.disposeNodeMap(none);
        }
      }
    }
    // Ports are placed before the inherited layout runs.
    super.doLayout(graph);
  }
}
