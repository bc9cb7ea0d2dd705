package app.layout.grouping;

import app.graph.BoolDataProvider;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * Grouping stage around a group layouter: when enabled, the group node insets registered under
 * {@link GroupingKeys#groupNodeInsetsKey} reach the child; when disabled, the child runs without
 * them, so every group is fitted tightly around its children.
 */
public class GroupingStage extends AbstractLayoutStage {
  private boolean enabled = true;

  public GroupingStage(LayoutContext child) {
    super(child);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }

  public void doLayout(Graph graph) {
    // Looked up only when disabled; when enabled, the provider stays in place.
    BoolDataProvider insets = enabled ? null : graph.getDataProvider(GroupingKeys.groupNodeInsetsKey);
    if (insets != null) {
      // Removed, so the child sees no insets and fits groups tightly.
      graph.removeDataProvider(GroupingKeys.groupNodeInsetsKey);
    }
    try {
      layoutChild(graph);
    } finally {
      if (insets != null) {
        // In finally, so the graph gets its insets back even when the child throws.
        graph.addDataProvider(GroupingKeys.groupNodeInsetsKey, insets);
      }
    }
  }
}
