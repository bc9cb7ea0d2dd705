package app.layout.organic;

import app.layout.AbstractLayoutStage;
import app.layout.LabelLayoutData;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.geom.Point;
import app.layout.NodeBox;
import app.graph.BoolDataProvider;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;

/**
 * Layout stage that saves node placements of nodes with label data around the inner layout.
 */
class EdgeSetupLayouter extends AbstractLayoutStage {
  private NodeMap savedPlacements;
  private BoolDataProvider placements;

  EdgeSetupLayouter(LayoutContext innerLayouter) {
    super(innerLayouter);
  }

  /**
   * Checks whether or not the child layouter can layout the graph.
   *
   * @param graph the layout graph to test
   *
   * @return true if the child layouter can layout the specified graph, false otherwise
   */
  public boolean canLayout(Graph graph) {
    return getChildLayouter().canLayout(graph);
  }

  /**
   * Saves the node placements, runs the child layouter and restores the saved placements.
   *
   * @param graph the layout graph
   */
  public void doLayout(Graph graph) {
    savePlacements(graph);

    getChildLayouter().doLayout(graph);

    restorePlacements(graph);
  }

  /**
   * Saves the NodePlacements of nodes with label data and resets these nodes to their label positions.
   *
   * @param graph the layout graph
   */
  private void savePlacements(Graph graph) {
    boolean abort = LayoutUtil.abort;
    // Without label data nothing is saved, placements stays null, and restorePlacements does
    // nothing.
    if (LabelLayoutData.hasLabels(graph)) {
      savedPlacements = graph.createNodeMap();

      for (Cursor nc = graph.getNodeCursor(); nc.ok(); nc.next()) {
        final Node n = nc.current();

        LabelLayoutData labelLayoutData = LabelLayoutData.getState(graph, n);
        if (abort) {
          break;
        }
        // Only nodes with label state are saved and reset to their label position before the inner
        // layout runs.
        if (!labelLayoutData.equals(LabelLayoutData.NONE)) {
          savedPlacements.put(n, graph.getNodePlacement(n));
          LayoutUtil.restoreLabel(n, LabelLayoutData.getPosition(graph, n), graph);
        }
      }

      placements = graph.getDataProvider(LabelLayoutData.PLACEMENT_KEY);
      // The placement provider is hidden from the inner layouter and put back by
      // restorePlacements.
      graph.removeDataProvider(LabelLayoutData.PLACEMENT_KEY);
    }
  }

  /**
   * Restores saved NodePlacements while keeping the node locations.
   *
   * @param graph the layout graph
   */
  private void restorePlacements(Graph graph) {
    boolean abort = LayoutUtil.abort;
    if (placements != null) {
      for (Cursor nc = graph.getNodeCursor(); nc.ok(); nc.next()) {
        final Node n = nc.current();

        if (abort) {
          break;
        }
        // Only nodes whose placement was saved are restored.
        if (savedPlacements.get(n) != null) {
          final Point location = graph.getLocation(n);
          // Setting the placement can move the node, so the location read just before is applied
          // again afterwards.
          graph.setNodePlacement(n, (NodeBox) savedPlacements.get(n));
          graph.setLocation(n, location);
        }
      }

      graph.disposeNodeMap(savedPlacements);
      graph.setDataProvider(LabelLayoutData.PLACEMENT_KEY, placements);
      placements = null;
    }
  }

}
