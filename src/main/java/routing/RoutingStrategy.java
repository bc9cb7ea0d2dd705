package routing;

/**
 * Marker of the edge placement strategies.
 */
interface RoutingStrategy {
}
