package app.layout;

import app.geom.Point;
import app.geom.Bounds;

/**
 * Helper methods for finding the candidate nearest to a point.
 */
class NearestPoints {

  /**
   * Finds the candidate nearest to the specified point. Candidates whose box
   * contains the point are preferred.
   * @param nodes list of candidates to search through
   * @param p point to find the nearest candidate to
   * @return the nearest candidate, or null if nodes is empty
   */
  public static LabelCandidate findNearest(app.graph.EntryList nodes, Point p) {
    final boolean flagSave = Graph.flag;
    LabelCandidate minNode = null;
    LabelCandidate minVisibleNode = null;
    double minDist = Double.MAX_VALUE;
    double minVisibleDist = Double.MAX_VALUE;

    for (app.graph.BendCursor it = nodes.cursor(); it.ok(); it.next()) {
      LabelCandidate node = (LabelCandidate) it.current();
      // Distance is measured to the box's location corner, not its centre.
      double dist = Point.distance(p, node.getBox().getLocation());
      if (flagSave) {
        return minNode;
      }
      if (dist < minDist) {
        minNode = node;
        minDist = dist;
      }
      // A box holding the point wins over a nearer box that does not.
      if ((dist < minVisibleDist) &&
          (Bounds.contains(node.getBox(), p, 0))) {
        minVisibleDist = dist;
        minVisibleNode = node;
      }
      if (flagSave) {
        break;
      }
    }
    if (minVisibleNode != null) {
      return minVisibleNode;
    } else {
      return minNode;
    }
  }

  /**
   * Returns a new rectangle with the size of r, placed at the location of r.
   */
  public static Bounds toOrigin(Bounds r) {
    // In spite of the name, the copy keeps r's location, not the origin.
    Point p = r.getLocation();
    Bounds r2 = new Bounds(0, 0, r.getWidth(), r.getHeight());
    r2.setLocation(p.x, p.y);
    return r2;
  }
}
