package app.layout.organic;

import app.geom.Point;
import app.graph.Node;
import app.layout.Graph;

/** Guard flag and helpers of the organic code. */
public class LayoutUtil {
  /**
   * A constant that is always false.
   */
  public static final boolean abort = false;

  /** Key of the node DP that marks the selected nodes (the ones overlap removal may move). */
  public static final Object SELECTED_KEY = "LayoutUtil.SELECTED_KEY";

  /** Puts the node back at its recorded position (a Point: its upper-left corner). */
  public static void restoreLabel(Node n, Object position, Graph graph) {
    // Any other kind of position, null included, leaves the node where it is.
    if (position instanceof Point) {
      graph.setLocation(n, (Point) position);
    }
  }
}
