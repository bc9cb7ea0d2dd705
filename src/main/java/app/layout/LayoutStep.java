package app.layout;

/**
 * A layout step that a configurable layouter runs as its placement; the same thing as Placement.
 */
public interface LayoutStep extends Placement {
}
