package app.layout;

/**
 * Marker type of package constructors; callers pass null.
 */
final class AccessMarker {
    /**
     * Private, so no instance exists and null is the only value a caller can pass.
     */
    private AccessMarker() {
    }
}
