package app.layout2;

/**
 * The family-tree data that a family-tree layering works on: the run mode of a layered core.
 * Mode 1 (the default) lays the graph out from scratch; mode 0 is the incremental second pass
 * that keeps the layering of the last run in mode 1 and the current order of the nodes, and
 * leaves that layering on the graph under {@link #DATA_KEY}.
 */
public class FamilyTreeData {
  /** Node DP key: true for the nodes a family-tree layering hides. */
  public static final Object HIDDEN = "FamilyTreeData.HIDDEN";

  /** The key under which a run in mode 0 leaves the layer of each node (a node map of ints). */
  public static final Object DATA_KEY = "FamilyTreeData.DATA_KEY";

  /**
   * Any value is accepted; the layered core treats every mode other than 0 as mode 1.
   */
  private byte mode = 1;

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return mode;
  }
}
