package app.layout;

/**
 * Keys of the temporary per-edge port flag maps (values: ByteFlag) of the layered stages.
 */
public final class LayoutKeys {
  /**
   * One flag map per edge end; the values are ByteFlag.
   */
  public static final Object SOURCE_FLAGS_KEY = "LayoutKeys.SOURCE_FLAGS_KEY";
  public static final Object TARGET_FLAGS_KEY = "LayoutKeys.TARGET_FLAGS_KEY";

  private LayoutKeys() {
  }
}
