package app.layout.edges;

/** Guard flags of the layered edge code; always false. */
public class LayoutFlags {
  /**
   * All five are static final constants set to false, so code guarded by them never runs while
   * they stay so.
   */
  public static final boolean abort = false;
  public static final boolean stopEarly = false;
  public static final boolean shortCircuit = false;
  public static final boolean TRACE = false;
  public static final boolean ENABLED = false;

  /** Node DP read by the layer router: true for nodes placed like edges. It is not the key of
   * diagram.layout.rows.NodeEdge, so a caller's provider there survives the router's run. */
  public static final Object NODE_AS_EDGE_KEY = "LayoutFlags.NODE_AS_EDGE_KEY";

  /** Graph data provider key of the {@link GroupingSupport} of a graph. */
  public static final Object GROUPING_KEY = "LayoutFlags.GROUPING_KEY";

  /** Graph data provider key of the {@link GroupingSupport} the layer compactor uses. */
  public static final Object layerKey = "LayoutFlags.layerKey";

  /** Node data provider key of the {@link LayerInfo} per node. */
  public static final Object LAYER_INFO_KEY = "LayoutFlags.LAYER_INFO_KEY";
}
