package app.layout.edges;

/**
 * Owner of {@link WeightedItem}s.
 */
class Container {
}
