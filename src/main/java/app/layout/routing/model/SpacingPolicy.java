package app.layout.routing.model;

/**
 * Spacing between placed elements: a horizontal and a vertical distance and the grid they keep to.
 */
public class SpacingPolicy {
    private final int horizontal;
    private final int vertical;
    private final int grid;

    /**
     * All three values are stored as given, and no range is checked.
     */
    public SpacingPolicy(int horizontal, int vertical, int grid) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.grid = grid;
    }
}
