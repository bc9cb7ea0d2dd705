package app.layout2;

/**
 * The family-tree data that a family-tree layering works on.
 */
public class FamilyTreeData {
    /** Node DP key: true for the nodes a family-tree layering hides. */
    public static final Object HIDDEN = "FamilyTreeData.HIDDEN";
}
