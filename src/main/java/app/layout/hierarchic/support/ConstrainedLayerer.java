package app.layout.hierarchic.support;

/**
 * Marks a layerer that can take layering constraints.
 */
public interface ConstrainedLayerer {
}
