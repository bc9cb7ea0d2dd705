package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.LabelKeys;
import app.layout.PortOrientationHandler;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Label helpers of the layers: margin and gap around labels, the labels of a node and the
 * orientation handler of a graph.
 */
class LayerUtil {
  /** Graph data provider key of the {@link PortOrientationHandler} of a layout run. */
  static final Object ORIENTATION_HANDLER_KEY = "LayerUtil.ORIENTATION_HANDLER_KEY";

  private final double margin;
  private final double gap;

  LayerUtil(double margin, double gap) {
    this.margin = margin;
    this.gap = gap;
  }

  double getMargin() {
    return margin;
  }

  double getGap() {
    return gap;
  }

  /** The labels of a node (under {@link LabelKeys#NODE_LABEL_LAYOUT_KEY}); empty if none. */
  static ArrayList labelsOf(Node node) {
    BoolDataProvider dp = node.getGraph().getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY);
    EdgeLabelLayout[] labels = dp == null ? null : (EdgeLabelLayout[]) dp.get(node);
    return labels == null ? new ArrayList() : new ArrayList(Arrays.asList(labels));
  }

  /** The orientation handler registered at the graph, or null. */
  static PortOrientationHandler orientationHandler(app.layout.Graph graph) {
    BoolDataProvider dp = graph.getDataProvider(ORIENTATION_HANDLER_KEY);
    return dp == null ? null : (PortOrientationHandler) dp.get(graph);
  }
}
