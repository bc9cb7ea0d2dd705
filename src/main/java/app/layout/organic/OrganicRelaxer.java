/*
 * Relaxes the graph's positions in place. Each round sums a displacement per node from centres
 * read before any move, then moves all nodes together. Edge ends are found in the node array by
 * index(), which must match array position.
 */
package app.layout.organic;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

import java.util.Random;

/**
 * A short organic relaxation: for 30 rounds, edges pull their ends towards the ideal distance and
 * nodes closer than it push each other apart; the moves shrink from a tenth of the ideal distance.
 */
public class OrganicRelaxer {
  private final Random random;
  private final double ideal;

  public OrganicRelaxer(Random random, double idealDistance) {
    this.random = random;
    // Kept at least 1 so the step cap stays positive.
    this.ideal = Math.max(1, idealDistance);
  }

  public void doLayout(Graph g) {
    Node[] nodes = g.getNodeArray();
    Edge[] edges = g.getEdgeArray();
    for (int round = 0; round < 30; round++) {
      double[] dx = new double[nodes.length], dy = new double[nodes.length];
      for (int i = 0; i < nodes.length; i++) {
        for (int j = i + 1; j < nodes.length; j++) {
          double vx = g.getCenterX(nodes[i]) - g.getCenterX(nodes[j]);
          double vy = g.getCenterY(nodes[i]) - g.getCenterY(nodes[j]);
          double d = Math.sqrt(vx * vx + vy * vy);
          // Wanted centre distance is ideal plus half of each node's larger side, so ideal 40 with
          // 20x10 and 30x30 nodes needs 65.
          double need = ideal + (Math.max(g.getWidth(nodes[i]), g.getHeight(nodes[i]))
              + Math.max(g.getWidth(nodes[j]), g.getHeight(nodes[j]))) / 2;
          if (d >= need) continue;
          // Coincident centres get a random unit direction so they can separate.
          if (d < 1e-6) {
            double a = random.nextDouble() * 2 * Math.PI;
            vx = Math.cos(a);
            vy = Math.sin(a);
            d = 1;
          }
          // Each node of the pair moves half the shortfall.
          double f = (need - d) / d / 2;
          dx[i] += vx * f; dy[i] += vy * f;
          dx[j] -= vx * f; dy[j] -= vy * f;
        }
      }
      for (int k = 0; k < edges.length; k++) {
        int s = edges[k].source().index(), t = edges[k].target().index();
        if (s == t) continue;
        double vx = g.getCenterX(nodes[t]) - g.getCenterX(nodes[s]);
        double vy = g.getCenterY(nodes[t]) - g.getCenterY(nodes[s]);
        double d = Math.sqrt(vx * vx + vy * vy);
        if (d <= ideal) continue;
        // Each end of an over-long edge closes a quarter of the excess.
        double f = (d - ideal) / d / 4;
        dx[s] += vx * f; dy[s] += vy * f;
        dx[t] -= vx * f; dy[t] -= vy * f;
      }
      // Ideal 40 caps moves at 4 in the first round, falling linearly to about 0.13 in the last.
      double cap = ideal / 10 * (1 - round / 30.0);
      for (int i = 0; i < nodes.length; i++) {
        double len = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
        if (len > 1e-9) g.moveBy(nodes[i], dx[i] / len * Math.min(len, cap), dy[i] / len * Math.min(len, cap));
      }
    }
  }
}
