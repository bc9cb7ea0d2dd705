package app.algo;

import app.geom.Point;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;

/** Clustering of nodes by their positions. */
public class OrderingHelper {
  private OrderingHelper() {}

  /**
   * k-means over the points the nodes hold in positions: at most k clusters (and at most
   * centres.length), seeded with the first distinct points, refined for 5 * (strength + 1) rounds.
   * A node of degree above maxDegree is a hub and gets a cluster of its own after the others. The
   * cluster ids (0, 1, ...) go to ids, the centres to centres.
   */
  public static void assignClusters(Graph graph, NodeMap ids, NodeMap positions, byte strength, int k,
      int maxDegree, Point[] centres) {
    Node[] nodes = graph.getNodeArray();
    // Capping k keeps every write to centres in range.
    k = Math.min(k, centres.length);
    int used = 0;
    for (int i = 0; i < nodes.length && used < k; i++) {
      Point p = (Point) positions.get(nodes[i]);
      boolean known = false;
      for (int c = 0; c < used; c++) known |= centres[c].x == p.x && centres[c].y == p.y;
      // Hubs never seed a centre, and equal points seed at most one.
      if (!known && nodes[i].degree() <= maxDegree) centres[used++] = p;
    }
    int[] cluster = new int[nodes.length];
    // strength 0 gives 5 rounds and strength 2 gives 15. With no seed, used is 0, no round runs,
    // and every non-hub keeps cluster 0.
    for (int round = 0; round < 5 * (strength + 1) && used > 0; round++) {
      double[] sx = new double[used], sy = new double[used];
      int[] count = new int[used];
      for (int i = 0; i < nodes.length; i++) {
        Point p = (Point) positions.get(nodes[i]);
        int best = 0;
        for (int c = 1; c < used; c++) {
          if (p.distanceTo(centres[c]) < p.distanceTo(centres[best])) best = c;
        }
        cluster[i] = best;
        // Hubs join their nearest cluster but do not pull its centre.
        if (nodes[i].degree() <= maxDegree) { sx[best] += p.x; sy[best] += p.y; count[best]++; }
      }
      for (int c = 0; c < used; c++) {
        // A centre without members stays put, which avoids a division by zero.
        if (count[c] > 0) centres[c] = new Point(sx[c] / count[c], sy[c] / count[c]);
      }
    }
    // Hubs get ids used, used+1, ... in node order, after the regular clusters.
    int hub = used;
    for (int i = 0; i < nodes.length; i++) {
      ids.setInt(nodes[i], nodes[i].degree() > maxDegree ? hub++ : cluster[i]);
    }
  }
}
