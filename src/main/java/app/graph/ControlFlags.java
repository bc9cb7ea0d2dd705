package app.graph;

/** Guard flag of the graph layouts; always false. */
public class ControlFlags {
  /**
   * A compile-time constant, so it is folded into the classes that read it; changing it requires
   * rebuilding them.
   */
  public static final boolean singlePass = false;
}
