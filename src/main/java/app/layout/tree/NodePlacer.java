package app.layout.tree;

/**
 * The shared placement strategies of the tree engine; each one is a TreePlacer.
 */
public final class NodePlacer {
  /** Children in one row below their parent, joined by a bus. */
  public static final TreePlacer STANDARD = new SubtreeNodePlacer();
  /** The engine's own default: children to the left and right of a vertical spine. */
  public static final TreePlacer DEFAULT = new LeftRightPlacer();

  /**
   * Not instantiable. STANDARD and DEFAULT are single placers shared by every user.
   */
  private NodePlacer() {
  }
}
