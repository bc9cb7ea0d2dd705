package layout.router.polyline;

/**
 * Marker of the classes that route edges over a routing graph.
 */
public interface Router {
}
