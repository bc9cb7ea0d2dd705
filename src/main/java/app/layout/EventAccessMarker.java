package app.layout;

/**
 * Marker type of the package-internal EventOrderComparator constructor.
 */
final class EventAccessMarker {
    /**
     * Private, so no instance exists and callers pass null.
     */
    private EventAccessMarker() {
    }
}
