package layout.router.polyline;

/**
 * The owner of a search queue.
 */
interface RouteOwner {
}
