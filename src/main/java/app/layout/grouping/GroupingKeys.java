package app.layout.grouping;

/**
 * DataProvider keys that describe the grouping of a graph.
 */
public final class GroupingKeys {
    /** Node to Boolean: whether the node is a group node. */
    public static final Object groupKey = "GroupingKeys.groupKey";

    /** Node to the id of its parent group node. */
    public static final Object parentNodeIdKey = "GroupingKeys.parentNodeIdKey";

    /** Node to its id. */
    public static final Object nodeIdKey = "GroupingKeys.nodeIdKey";
    /**
     * Another name for nodeIdKey; both name the same key object.
     */
    public static final Object GROUPING_NODE_ID_DPKEY = nodeIdKey;

    /** Group node to its insets (app.geom.Insets2). */
    public static final Object groupNodeInsetsKey = "GroupingKeys.groupNodeInsetsKey";

    /**
     * Only constants; no instances.
     */
    private GroupingKeys() {
    }
}
