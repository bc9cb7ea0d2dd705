package app.layout.edges;

/** Guard flags of the layered edge code; always false. */
public class LayoutFlags {
  public static final boolean abort = false;
  public static final boolean stopEarly = false;
  public static final boolean shortCircuit = false;
  public static final boolean TRACE = false;
  public static final boolean ENABLED = false;

  /** Graph data provider key of the {@link GroupingSupport} of a graph. */
  public static final Object GROUPING_KEY = "LayoutFlags.GROUPING_KEY";

  /** Graph data provider key of the {@link GroupingSupport} the layer compactor uses. */
  public static final Object layerKey = "LayoutFlags.layerKey";

  /** Node data provider key of the {@link LayerInfo} per node. */
  public static final Object LAYER_INFO_KEY = "LayoutFlags.LAYER_INFO_KEY";
}
