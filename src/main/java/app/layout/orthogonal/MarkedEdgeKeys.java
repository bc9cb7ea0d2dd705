package app.layout.orthogonal;

/** Keys of the router of marked edges. */
public final class MarkedEdgeKeys {
  /** Edge data provider key: the edges marked true are routed by {@link MarkedEdgeRouter}. */
  public static final Object SELECTED_EDGES_KEY = "MarkedEdgeKeys.SELECTED_EDGES_KEY";

  /**
   * No instances; the class only holds the key constant.
   */
  private MarkedEdgeKeys() {
  }
}
