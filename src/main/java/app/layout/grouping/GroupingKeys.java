package app.layout.grouping;

/**
 * DataProvider keys that describe the grouping of a graph.
 */
public final class GroupingKeys {
    /** Node to Boolean: whether the node is a group node. */
    public static final Object groupKey = "GroupingKeys.groupKey";
    public static final Object c = groupKey;

    /** Node to the id of its parent group node. */
    public static final Object parentNodeIdKey = "GroupingKeys.parentNodeIdKey";
    public static final Object a_3 = parentNodeIdKey;

    /** Node to its id. */
    public static final Object nodeIdKey = "GroupingKeys.nodeIdKey";
    public static final Object GROUPING_NODE_ID_DPKEY = nodeIdKey;
    public static final Object d = nodeIdKey;

    /** Group node to its insets (app.geom.Insets2). */
    public static final Object groupNodeInsetsKey = "GroupingKeys.groupNodeInsetsKey";
    public static final Object b = groupNodeInsetsKey;

    private GroupingKeys() {
    }
}
