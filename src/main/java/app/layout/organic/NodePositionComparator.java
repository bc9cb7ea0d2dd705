package app.layout.organic;

import java.util.Comparator;

/** Orders organic nodes by x, then by y. */
final class NodePositionComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    OrganicNode a = (OrganicNode) o1;
    OrganicNode b = (OrganicNode) o2;
    // x decides first and y only breaks ties; equal positions compare as 0.
    if (a.getX() != b.getX()) return a.getX() < b.getX() ? -1 : 1;
    if (a.getY() != b.getY()) return a.getY() < b.getY() ? -1 : 1;
    return 0;
  }
}
