package app.layout.radial;

import app.geom.Point;
import app.graph.NodeMap;

import java.util.Comparator;

/**
 * Nodes whose y is at or below the value passed as radius come first, by growing distance from
 * (centerX, radius). The others follow, by shrinking distance from that point.
 */
class AngleComparator implements Comparator {

    private NodeMap positions;
    private final double radius;
    private final double centerX;

    /**
     * Creates a new angle comparator.
     */
    public AngleComparator(NodeMap positions, double centerX, double radius) {
      this.positions = positions;
      this.centerX = centerX;
      this.radius = radius;
    }

    /**
     * Obtains the position of a node.
     * @param o the node
     * @return the position of the node
     */
    private Point getPosition(Object o) {
      return (Point) positions.get(o);
    }

  
    /**
     * Compares two nodes using their positions.
     * @param o1 the first node
     * @param o2 the second node
     * @return the comparison result
     */
    public int compare(Object o1, Object o2) {
     // Every compared node needs a Point in positions, or the comparison fails when it reads the
     // coordinates.
     Point p1 = getPosition(o1);
  Point p2 = getPosition(o2);

  if(p1.y <= radius && p2.y > radius)
    return -1;
  else if(p1.y > radius && p2.y <= radius)
    return 1;

  double a1 = Point.distance(p1.x, p1.y,
                            centerX, radius);
  double a2 = Point.distance(p2.x, p2.y,
                            centerX, radius);

  if(p1.y > radius
    && p2.y > radius)
    if(a1 > a2)
      return -1;
    else if(a1 < a2)
      return 1;
    else
      return 0;
  else
    if(a1 > a2)
      return 1;
    else if(a1 < a2)
      return -1;
    else
      return 0;
    }
  }
