package app.layout.tree;

/**
 * Marks a child of a split node as the root of an upstream or a downstream branch by the
 * orientation of the branch. The descriptors of a graph are read under DESCRIPTOR_KEY.
 */
public class BranchDescriptor {
  /** Node key of a provider that gives the BranchDescriptor of a node. */
  public static final Object DESCRIPTOR_KEY = "BranchDescriptor.DESCRIPTOR_KEY";

  private final LayoutConfig config;

  /** A downstream branch. */
  public BranchDescriptor() {
    this(LayoutConfig.DEFAULT);
  }

  public BranchDescriptor(LayoutConfig config) {
    this.config = config;
  }

  public boolean isUpstream() {
    // This compares by identity: only the shared UPSTREAM instance counts. A new LayoutConfig(1,
    // 0, 0, -1) gives false.
    return config == LayoutConfig.UPSTREAM;
  }
}
