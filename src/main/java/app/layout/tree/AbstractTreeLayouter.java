package app.layout.tree;

/**
 * Base of the tree layouters; holds their guard flags, which stay false.
 */
public abstract class AbstractTreeLayouter {
  /** When set, loops stop after their first element. Always false. */
  public static final boolean singlePass = false;

  /** When set, the fallback branches run. Always false. */
  public static final boolean fallbackMode = false;
}
