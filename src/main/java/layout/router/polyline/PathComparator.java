/*
 * Orders two route entries by the keys of their costs through app.util.Sorting.compare; passing
 * anything but RouteEntry objects throws ClassCastException.
 */
package layout.router.polyline;

import java.util.Comparator;

class PathComparator implements Comparator {
  private final RouteOwner owner;

  PathComparator(RouteOwner owner) {
    this.owner = owner;
  }

  public int compare(Object path1, Object path2) {
    return app.util.Sorting.compare(
            ((RouteEntry) path1).getCost().getKey(), ((RouteEntry) path2).getCost().getKey());
  }
}
