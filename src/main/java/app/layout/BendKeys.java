package app.layout;

/**
 * DataProvider keys that BendConverter hands on from each converted edge to its chain edges.
 */
public final class BendKeys {
    /** Data of the source end of an edge. */
    public static final Object SOURCE_LABEL_KEY = "BendKeys.SOURCE_LABEL_KEY";

    /** Data of the target end of an edge. */
    public static final Object TARGET_LABEL_KEY = "BendKeys.TARGET_LABEL_KEY";

    /** Bend group of an edge. */
    public static final Object BEND_GROUP_KEY = "BendKeys.BEND_GROUP_KEY";

    /** Edge group of an edge. */
    public static final Object EDGE_GROUP_KEY = "BendKeys.EDGE_GROUP_KEY";

    /**
     * Holds constants only; never instantiated.
     */
    private BendKeys() {
    }
}
