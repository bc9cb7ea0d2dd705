package layout.router.polyline;

import java.util.List;

/**
 * Receives the events of the routing graph: a cell is created, entries are added to it, and it is
 * complete.
 */
public interface RouteListener {
  void onRouteStart(RouteData routeType);

  /**
   * addedEntries is the cell's own entry list, the same one getEntries(cell) returns.
   */
  void onRoutesUpdated(RouteData routeType, List addedEntries);

  void onRouteEnd(RouteData routeType);
}
