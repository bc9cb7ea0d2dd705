package app.layout.organic;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.grouping.GroupLayouter;
import app.layout.grouping.LayoutSnapshot;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * Layout stage that runs the child layouter according to the grouping mode of the enclosing stage.
 */
final class GroupBoundsLayouter extends AbstractLayoutStage {
  private final GroupingCore outer;

  /**
   * Creates a new GroupBoundsLayouter instance.
   *
   * @param gl the enclosing grouping stage.
   */
  GroupBoundsLayouter(GroupingCore gl) {
    this.outer = gl;
  }

  /**
   * Checks whether or not the layout graph can be laid out.
   *
   * @param graph the layout graph to test.
   *
   * @return true if the graph is null, there is no child layouter or the child layouter can layout the graph.
   */
  public boolean canLayout(Graph graph) {
    // A null graph is reported as layoutable; doLayout on null may still fail.
    return graph == null || getChildLayouter() == null || getChildLayouter().canLayout(graph);
  }

  /**
   * Runs the child layouter on the specified layout graph according to the grouping mode.
   *
   * @param graph the layout graph.
   */
  public void doLayout(Graph graph) {
    boolean abort = LayoutUtil.abort;
    if (getChildLayouter() == null) {
      return;
    }

    // is hierarchically grouped.
    if (LayoutSnapshot.hasGroups(graph)) {
      getChildLayouter().doLayout(graph);
      return;
    }

    int mode = outer.getGroupingMode();
    switch (mode) {
      default:
        getChildLayouter().doLayout(graph);
        if (abort) {
          return;
        }
        break;

      case 1: {
        NodeMap nodeMap = null;
        layout: {
          // The index map is only created here when the graph doesn't already have one, and only a
          // map created here is removed afterwards.
          if (graph.getDataProvider(GroupingCore.NODE_MAP_KEY) == null) {
            nodeMap = graph.createNodeMap();
            graph.setDataProvider(GroupingCore.NODE_MAP_KEY, nodeMap);
            LayoutSnapshot snapshot = new LayoutSnapshot(graph);
            for (ListCell cell = snapshot.entriesOf(snapshot.getNodes()).getHead(); cell != null; cell = cell.getNext()) {
              Node n = (Node) cell.getValue();
              nodeMap.putInt(n, snapshot.indexOf(n));
              if (abort) {
                // Breaking out on abort skips both the snapshot disposal and the child layout.
                break layout;
              }
            }
            snapshot.dispose();
          }
          // call enclosed layouter
          getChildLayouter().doLayout(graph);
        }
        if (nodeMap == null) {
          return;
        }
        graph.removeDataProvider(GroupingCore.NODE_MAP_KEY);
        graph.disposeNodeMap(nodeMap);
        nodeMap = null;

        // Mode 1 ends here unless the abort flag is set; only then does control continue into the
        // mode 2 block.
        if (!abort) {
          return;
        }
      }

      // falls through
      case 2: {
        // lay out with centered bounds for empty groups
        GroupLayouter autoLayoutGroups = new GroupLayouter(getChildLayouter());
        // Group bounds come from the owner's calculator, with empty groups centered on their group
        // node.
        autoLayoutGroups.setBoundsCalculator(new CenteredBoundsCalculator(outer.getBoundsCalculator()));
        autoLayoutGroups.doLayout(graph);
        // Mode 2 ends here unless the abort flag is set; only then is the child layouter run again
        // without group handling.
        if (!abort) {
          return;
        }
      }
        getChildLayouter().doLayout(graph);
        break;
    }
  }

}
