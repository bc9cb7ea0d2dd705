package app.table;

/** Guard flag of the table code; always false. */
public class Flags {
  /**
   * This is a compile-time constant false, so a branch guarded by it never runs.
   */
  public static final boolean enabled = false;
}
