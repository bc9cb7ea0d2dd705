package routing;

/**
 * The router around group nodes that GroupBounds serves.
 */
class GroupRouter {
}
