/*
 * Holds a route's style, index, length and reversal flag in package-visible fields.
 */
package app.layout.edges;

final class RouteInfo {
    RouteStyle style;
    int index;
    double length;
    boolean reversed;

    private RouteInfo() {}
}
