package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.Graph;
import java.util.ArrayList;

/**
 * Access to the label runs that the layout registered at the nodes of a graph.
 */
class LabelUtil {
  /** Node data provider key of the {@link LabelRun} list per node. */
  static final Object LABEL_RUNS_KEY = "LabelUtil.LABEL_RUNS_KEY";

  private LabelUtil() {
  }

  /** The label runs at the node, null if none are registered. */
  static ArrayList getLabelRuns(Node node, Graph graph) {
    BoolDataProvider dp = graph.getDataProvider(LABEL_RUNS_KEY);
    // Null, not an empty list, when the graph has no provider under this key.
    return dp == null ? null : (ArrayList) dp.get(node);
  }
}
