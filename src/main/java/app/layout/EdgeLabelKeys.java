/*
 * Constant keys for looking up edge-end data providers, such as the one
 * ByteFlag.getSourceConstraint reads under SOURCE_KEY; the private constructor keeps the class
 * from being instantiated.
 */
package app.layout;

/**
 * DataProvider keys of the edge ends: port constraints, placement, groups, anchors and costs.
 */
public final class EdgeLabelKeys {
    /** Source port constraint (values: ByteFlag). */
    public static final Object SOURCE_KEY = "EdgeLabelKeys.SOURCE_KEY";
    /**
     * These aliases are the same object as SOURCE_KEY, so a provider registered under any one of
     * these names is found under all of them.
     */
    public static final Object SOURCE_PORT_KEY = SOURCE_KEY;
    public static final Object SOURCE_PLACEMENT_KEY = SOURCE_KEY;
    public static final Object sourceFixedKey = SOURCE_KEY;

    /** Target port constraint (values: ByteFlag). */
    public static final Object TARGET_KEY = "EdgeLabelKeys.TARGET_KEY";
    /**
     * Same object as TARGET_KEY, as with the source aliases.
     */
    public static final Object TARGET_PORT_KEY = TARGET_KEY;
    public static final Object TARGET_PLACEMENT_KEY = TARGET_KEY;
    public static final Object targetFixedKey = TARGET_KEY;

    /**
     * Each key from here on is its own string and distinct from the port-constraint keys.
     */
    public static final Object SOURCE_GROUP_KEY = "EdgeLabelKeys.SOURCE_GROUP_KEY";
    public static final Object TARGET_GROUP_KEY = "EdgeLabelKeys.TARGET_GROUP_KEY";
    public static final Object SOURCE_ANCHOR_KEY = "EdgeLabelKeys.SOURCE_ANCHOR_KEY";
    public static final Object TARGET_ANCHOR_KEY = "EdgeLabelKeys.TARGET_ANCHOR_KEY";
    public static final Object SOURCE_COST_KEY = "EdgeLabelKeys.SOURCE_COST_KEY";
    public static final Object TARGET_COST_KEY = "EdgeLabelKeys.TARGET_COST_KEY";
    public static final Object SOURCE_DETAIL_KEY = "EdgeLabelKeys.SOURCE_DETAIL_KEY";
    public static final Object TARGET_DETAIL_KEY = "EdgeLabelKeys.TARGET_DETAIL_KEY";
    public static final Object BLOCK = "EdgeLabelKeys.BLOCK";
    public static final Object TOLERATE = "EdgeLabelKeys.TOLERATE";

    private EdgeLabelKeys() {
    }
}
