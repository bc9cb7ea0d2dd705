package app.layout2;

import app.graph.Edge;

import java.util.Comparator;

/**
 * Orders the self-loops of a node by the side index of their source end, then by the number of
 * quarter turns to their target side, so that loops of one bundle come together.
 */
class SideComparator implements Comparator {
  private final LayerRouter router;

  SideComparator(LayerRouter router) {
    this.router = router;
  }

  public int compare(Object a, Object b) {
    // An unknown source side counts as 2 (south), an unknown target side as 0 (north).
    int s1 = side(router.sourceSide((Edge) a).getSide(), 2);
    int s2 = side(router.sourceSide((Edge) b).getSide(), 2);
    if (s1 != s2) {
      return s1 < s2 ? -1 : 1;
    }
    // The +4 keeps the difference non-negative before & 3: source 3 and target 1 give (1 - 3 + 4)
    // & 3 = 2 quarter turns.
    int t1 = (side(router.targetSide((Edge) a).getSide(), 0) - s1 + 4) & 3;
    int t2 = (side(router.targetSide((Edge) b).getSide(), 0) - s2 + 4) & 3;
    return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
  }

  private static int side(byte flag, int def) {
    return PortGeometry.toSideIndex(flag, def);
  }
}
