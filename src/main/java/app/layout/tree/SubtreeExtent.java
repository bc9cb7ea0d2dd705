package app.layout.tree;

/**
 * The width and height of the area a subtree takes.
 */
public class SubtreeExtent {
  /**
   * Plain fields that callers read and write directly.
   */
  public double width;
  public double height;
}
