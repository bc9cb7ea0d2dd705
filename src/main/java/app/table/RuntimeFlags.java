package app.table;

/** Guard flag of the realizers; always false. */
public class RuntimeFlags {
  /**
   * This is a compile-time constant false, so a branch guarded by it never runs.
   */
  public static final boolean breakLoops = false;
}
