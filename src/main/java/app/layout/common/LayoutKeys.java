package app.layout.common;

/** Data provider keys shared by the layouters. */
public final class LayoutKeys {
  /** Key of the switch that lets a layouter cache results between runs. */
  public static final Object CACHE_KEY = "LayoutKeys.CACHE_KEY";

  /**
   * No instances can be made; the class only holds constant keys.
   */
  private LayoutKeys() {}
}
