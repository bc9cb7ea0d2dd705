package app.layout.edges;

/**
 * The style of a route, kept with its {@link RouteInfo}.
 */
class RouteStyle {
}
