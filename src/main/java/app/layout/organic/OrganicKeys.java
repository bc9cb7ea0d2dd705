package app.layout.organic;

/**
 * Data provider keys of the organic layout.
 */
public final class OrganicKeys {
    /**
     * Key of the node provider that marks the anchored nodes, which keep their place.
     */
    public static final Object ANCHORS = "OrganicKeys.ANCHORS";

    /**
     * Holds constants only and is never instantiated.
     */
    private OrganicKeys() {}
}
