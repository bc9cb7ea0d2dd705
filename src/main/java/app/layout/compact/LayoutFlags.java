package app.layout.compact;

/** Guard flag of the compaction code; always false. */
public class LayoutFlags {
  /**
   * A compile-time constant, so classes that read it inline its value and must be recompiled after
   * a change.
   */
  public static final boolean disabled = false;
}
