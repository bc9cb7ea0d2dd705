package app.layout2;

/**
 * The family-tree data that a family-tree layering works on: the run mode of a layered core.
 * Mode 1 (the default) lays the graph out from scratch and leaves its layering under
 * {@link #DATA_KEY}; mode 0 is the incremental second pass that keeps that layering and the
 * current order of the nodes.
 */
public class FamilyTreeData {
  /** The key under which a run in mode 1 leaves the layer of each node (a node map of ints). */
  public static final Object DATA_KEY = "FamilyTreeData.DATA_KEY";

  private byte mode = 1;

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return mode;
  }
}
