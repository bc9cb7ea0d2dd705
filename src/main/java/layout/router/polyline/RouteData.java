package layout.router.polyline;

import app.geom.Bounds;
import app.layout.PlacementSide;

import java.util.HashMap;

/**
 * A cell of the routing graph: a rectangle of the partition with the data the route stages attach
 * to it. Cells compare by identity.
 */
public class RouteData {
  private final Bounds bounds;
  private final int column;
  private final int row;
  /**
   * Values are read back as Lists. A missing key or a value that is not a List counts as an empty
   * list for RouteRun's lookups.
   */
  private final HashMap data = new HashMap();
  private RouteSnapshot snapshot;

  RouteData(Bounds bounds, int column, int row) {
    this.bounds = bounds;
    this.column = column;
    this.row = row;
  }

  public Bounds getBounds() {
    return bounds;
  }

  int getColumn() {
    return column;
  }

  int getRow() {
    return row;
  }

  public void put(Object key, Object value) {
    data.put(key, value);
  }

  public Object get(Object key) {
    return data.get(key);
  }

  /** The x extent (vertical moves) or y extent (horizontal moves) a path through the cell may use. */
  Interval getSpan(boolean horizontalMove) {
    // For example, a horizontal move through a cell with y 20 and height 30 may use 20 to 50.
    return horizontalMove
        ? new Interval(bounds.y, bounds.y + bounds.height)
        : new Interval(bounds.x, bounds.x + bounds.width);
  }

  /**
   * The line of the given side: its coordinate (y for north and south, x for east and west) and
   * its extent.
   */
  public SegmentCost getCost(PathSide side) {
    PlacementSide s = side.side;
    double coordinate = s == PlacementSide.NORTH ? bounds.y
        : s == PlacementSide.SOUTH ? bounds.y + bounds.height
        : s == PlacementSide.WEST ? bounds.x : bounds.x + bounds.width;
    // The cost is 0 because this only describes geometry. A north or south side gives a horizontal
    // line spanning the cell's x extent.
    SegmentCost cost = new SegmentCost(0, coordinate, s.isHorizontal());
    cost.setSpan(getSpan(!s.isHorizontal()));
    return cost;
  }

  public String getName() {
    return "(" + column + "," + row + ")";
  }

  public RouteSnapshot getSnapshot() {
    return snapshot;
  }

  public void setSnapshot(RouteSnapshot snapshot) {
    this.snapshot = snapshot;
  }

  public String toString() {
    return getName();
  }
}
