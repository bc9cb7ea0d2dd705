package layout.router.polyline;

import app.layout.PlacementSide;

/**
 * The side of a cell through which a path leaves it, as an index 0..3 (north, east, south, west).
 */
final class PathSide {
  /**
   * One shared instance per side, in north, east, south, west order, so forSide returns the same
   * object for a side.
   */
  private static final PathSide[] SIDES = {
      new PathSide(PlacementSide.NORTH), new PathSide(PlacementSide.EAST),
      new PathSide(PlacementSide.SOUTH), new PathSide(PlacementSide.WEST)};

  final PlacementSide side;

  private PathSide(PlacementSide side) {
    this.side = side;
  }

  static PathSide forSide(PlacementSide side) {
    for (int i = 0; i < SIDES.length; i++) {
      if (SIDES[i].side == side) {
        return SIDES[i];
      }
    }
    // Only the four compass sides map; any other value, null included, throws.
    throw new IllegalArgumentException("No side");
  }
}
