package app.layout.edges;

/**
 * The per-node and per-edge layering data that a layouter hands on; opaque to the layerers.
 */
public interface ConstraintProvider {
}
