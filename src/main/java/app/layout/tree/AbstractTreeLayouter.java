package app.layout.tree;

/**
 * Base of the tree layouters; holds their guard flags, which stay false.
 */
public abstract class AbstractTreeLayouter {
  /** When set, loops stop after their first element. Always false. */
  public static final boolean singlePass = false;

  /** When set, the fallback branches run. Always false. */
  public static final boolean fallbackMode = false;

  /** Maps a point from layout to graph coordinates by the orientation. */
  public static app.geom.Point applyOrientation(LayoutConfig orientation, app.geom.Point p) {
    return orientation.apply(p);
  }
}
