package app.layout;

/**
 * Holds the default edge descriptor; per-edge descriptors are given by a provider under {@link #KEY}.
 */
public class EdgeInfo {
  /** Key of the edge provider whose values are EdgeDescriptors. */
  public static final Object KEY = "EdgeInfo.KEY";

  /**
   * One shared default; a change made through getDescriptor is seen by every later reader.
   */
  private final EdgeDescriptor descriptor = new EdgeDescriptor();

  public EdgeDescriptor getDescriptor() {
    return descriptor;
  }
}
