package app.layout.edges;

/**
 * An order constraint of an edge relative to a reference.
 */
interface OrderReference {
}
