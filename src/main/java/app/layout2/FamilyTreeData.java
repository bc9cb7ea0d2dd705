package app.layout2;

/**
 * The family-tree data that a family-tree layering works on.
 */
public class FamilyTreeData {
}
