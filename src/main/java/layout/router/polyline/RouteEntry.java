package layout.router.polyline;

import app.geom.Bounds;

/**
 * An obstacle registered with the router: a box and the object it stands for. In the path search
 * an entry also serves as a queue item whose cost is a path node.
 */
public class RouteEntry {
  private final Bounds bounds;
  private final Object owner;
  /**
   * In the search's queue items this is the same PathNode as the owner.
   */
  private PathNode cost;

  public RouteEntry(Bounds bounds, Object owner) {
    this.bounds = bounds;
    this.owner = owner;
  }

  public Bounds getBounds() {
    return bounds;
  }

  public Object getOwner() {
    return owner;
  }

  /**
   * Returns the same object as getOwner.
   */
  public Object getValue() {
    return owner;
  }

  public PathNode getCost() {
    return cost;
  }

  void setCost(PathNode cost) {
    this.cost = cost;
  }
}
