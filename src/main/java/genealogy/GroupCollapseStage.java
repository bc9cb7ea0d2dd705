/*
 * Wraps a child layouter so that it runs with the hidden group nodes visible and, when original
 * group data exists, with the intermediate grouping maps registered under the four standard
 * grouping keys. doLayout unhides the groups and saves whatever providers sit under those keys. It
 * registers the intermediate maps, runs the child, and then hides the same nodes again. Finally it
 * removes all four keys and puts the saved providers back.
 */
package genealogy;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.grouping.GroupingKeys;
import app.graph.BoolDataProvider;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.EdgeCollector;

/**
 * LayoutStage implementation which registers the intermediate group information
 * before the delegate performs the actual layout calculation and removes it
 * afterwards.
 */
class GroupCollapseStage extends AbstractLayoutStage {
  private final EdgeCollector groupHider;
  private final BoolDataProvider originalGroupDP;
  private final NodeMap intermediateGroupMap;
  private final NodeMap intermediateParentIDMap;
  private final NodeMap intermediateNodeIDMap;
  private final NodeMap intermediateInsetsMap;

  private final FamilyTreeLayouter layouter;

  GroupCollapseStage(FamilyTreeLayouter layouter, LayoutContext context, EdgeCollector groupHider,
                     BoolDataProvider originalGroupDP, NodeMap intermediateGroupMap,
                     NodeMap intermediateParentIDMap, NodeMap intermediateNodeIDMap,
                     NodeMap intermediateInsetsMap) {
    super(context);
    this.layouter = layouter;
    this.groupHider = groupHider;
    this.originalGroupDP = originalGroupDP;
    this.intermediateGroupMap = intermediateGroupMap;
    this.intermediateParentIDMap = intermediateParentIDMap;
    this.intermediateNodeIDMap = intermediateNodeIDMap;
    this.intermediateInsetsMap = intermediateInsetsMap;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    // The hidden nodes are copied before unhideAll so that the same set can be hidden again once
    // the child layout is done.
    NodeList groups = new NodeList(groupHider.hiddenNodes());
    groupHider.unhideAll();

    // The grouping providers are registered only when original group data exists; the providers
    // that were under these keys before (the family groups) are put back afterwards.
    Object[] keys = {GroupingKeys.groupKey, GroupingKeys.parentNodeIdKey, GroupingKeys.nodeIdKey, GroupingKeys.groupNodeInsetsKey};
    // Saving happens before registration, so the restore step gets back the providers that were
    // present before this stage, not the intermediate maps.
    BoolDataProvider[] saved = new BoolDataProvider[keys.length];
    for (int i = 0; i < keys.length; i++) {
      saved[i] = graph.getDataProvider(keys[i]);
    }
    if (originalGroupDP != null) {
      // prepare group information
      graph.addDataProvider(GroupingKeys.groupKey, intermediateGroupMap);
      graph.addDataProvider(GroupingKeys.parentNodeIdKey, intermediateParentIDMap);
      graph.addDataProvider(GroupingKeys.nodeIdKey, intermediateNodeIDMap);
      graph.addDataProvider(GroupingKeys.groupNodeInsetsKey, intermediateInsetsMap);
    }

    layoutChild(graph);

    // Only the nodes that were hidden on entry are hidden again.
    groupHider.hide(groups);

    // clean up the group information
    graph.removeDataProvider(GroupingKeys.groupKey);
    graph.removeDataProvider(GroupingKeys.parentNodeIdKey);
    graph.removeDataProvider(GroupingKeys.nodeIdKey);
    graph.removeDataProvider(GroupingKeys.groupNodeInsetsKey);
    // All four keys were removed unconditionally, even when no intermediate map was registered.
    // Each key that had a saved provider gets it back, so every key ends up with its prior
    // provider or with none.
    for (int i = 0; i < keys.length; i++) {
      if (saved[i] != null) {
        graph.addDataProvider(keys[i], saved[i]);
      }
    }
  }
}
