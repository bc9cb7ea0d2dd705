package app.algo;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Layer assignment with the least total weighted edge length (network simplex).
 */
public class WeightedLayering {
  /**
   * Nodes and edges are indexed from 0; edge e runs from node src[e] to node tgt[e].
   */
  private final int n;
  private final int[] src;
  private final int[] tgt;
  private final int[] weight;
  private final int[] minLength;
  private final int[] rank;
  private final boolean[] inTree;
  /**
   * treeId[v] is the index of the first node of v's component, so it is always below n and can
   * index min[] in solve.
   */
  private final int[] treeId;

  private WeightedLayering(int n, int[] src, int[] tgt, int[] weight, int[] minLength) {
    this.n = n;
    this.src = src;
    this.tgt = tgt;
    this.weight = weight;
    this.minLength = minLength;
    this.rank = new int[n];
    this.inTree = new boolean[src.length];
    this.treeId = new int[n];
  }

  /**
   * Writes a layer per node into layer such that every edge e runs from a layer l to a layer of at
   * least l + minLength(e), and the sum of weight(e) times the layer distance of e is least. The
   * lowest layer of each connected component is 0.
   * @throws IllegalArgumentException if a cycle with positive total minimum length makes it
   *   impossible.
   */
  public static void assignLayers(Graph graph, NodeMap layer, BoolDataProvider weight,
                                  BoolDataProvider minLength) {
    Node[] nodes = graph.getNodeArray();
    Edge[] edges = graph.getEdgeArray();
    Map index = new HashMap();
    for (int i = 0; i < nodes.length; i++) index.put(nodes[i], new Integer(i));
    int[] s = new int[edges.length];
    int[] t = new int[edges.length];
    int[] w = new int[edges.length];
    int[] d = new int[edges.length];
    for (int i = 0; i < edges.length; i++) {
      s[i] = ((Integer) index.get(edges[i].source())).intValue();
      t[i] = ((Integer) index.get(edges[i].target())).intValue();
      w[i] = weight.getInt(edges[i]);
      d[i] = minLength.getInt(edges[i]);
    }
    WeightedLayering wl = new WeightedLayering(nodes.length, s, t, w, d);
    wl.solve();
    for (int i = 0; i < nodes.length; i++) layer.setInt(nodes[i], wl.rank[i]);
  }

  private void solve() {
    initRanks();
    feasibleTree();
    // Caps the pivoting. When the cap is reached, the current ranks are kept, and they still meet
    // every minimum length.
    int limit = 100 * (src.length + n) + 1000;
    for (int it = 0; it < limit; it++) {
      int leave = -1;
      boolean[] tail = null;
      // Takes the first tree edge with a negative cut value; swapping it out lowers the total
      // weighted length.
      for (int e = 0; e < src.length && leave < 0; e++) {
        if (!inTree[e]) continue;
        boolean[] side = tailSide(e);
        if (cutValue(side) < 0) {
          leave = e;
          tail = side;
        }
      }
      if (leave < 0) break;
      int enter = -1;
      for (int f = 0; f < src.length; f++) {
        // Only edges running from the head side to the tail side within the same component
        // qualify. Taking the least slack keeps every other such edge at slack >= 0 after the
        // shift.
        if (!inTree[f] && treeId[src[f]] == treeId[src[leave]] && !tail[src[f]] && tail[tgt[f]]
            && (enter < 0 || slack(f) < slack(enter))) {
          enter = f;
        }
      }
      // Raising the head side by delta makes the entering edge tight, so the tree stays made of
      // tight edges.
      int delta = slack(enter);
      for (int v = 0; v < n; v++) {
        if (!tail[v] && treeId[v] == treeId[src[leave]]) rank[v] += delta;
      }
      inTree[leave] = false;
      inTree[enter] = true;
    }
    // Shifts each component so that its lowest rank is 0; e.g. ranks 3, 4, 6 become 0, 1, 3.
    int[] min = new int[n];
    for (int v = 0; v < n; v++) min[v] = Integer.MAX_VALUE;
    for (int v = 0; v < n; v++) min[treeId[v]] = Math.min(min[treeId[v]], rank[v]);
    for (int v = 0; v < n; v++) rank[v] -= min[treeId[v]];
  }

  private int slack(int e) {
    return rank[tgt[e]] - rank[src[e]] - minLength[e];
  }

  /** Longest-path ranks; they satisfy every minimum length. */
  private void initRanks() {
    // Raises targets until every slack is >= 0. Without a positive cycle this settles within n
    // rounds; more rounds mean the ranks would grow forever.
    for (int round = 0; ; round++) {
      boolean changed = false;
      for (int e = 0; e < src.length; e++) {
        if (slack(e) < 0) {
          rank[tgt[e]] = rank[src[e]] + minLength[e];
          changed = true;
        }
      }
      if (!changed) return;
      if (round > n) throw new IllegalArgumentException("cycle of positive length");
    }
  }

  /** Builds a spanning tree of tight edges per connected component, shifting ranks as needed. */
  private void feasibleTree() {
    boolean[] reached = new boolean[n];
    for (int root = 0; root < n; root++) {
      if (reached[root]) continue;
      reached[root] = true;
      treeId[root] = root;
      while (true) {
        // Takes in every tight edge at the reached set, then shifts the reached part so that the
        // crossing edge with the least slack becomes tight. It repeats until no edge crosses.
        growTight(reached, root);
        int best = -1;
        for (int e = 0; e < src.length; e++) {
          if (reached[src[e]] != reached[tgt[e]] && (best < 0 || slack(e) < slack(best))) best = e;
        }
        if (best < 0) break;
        // For an edge into the reached set, the reached side is lowered by the slack; otherwise it
        // is raised. The least slack keeps every other crossing edge at slack >= 0.
        int delta = reached[tgt[best]] ? -slack(best) : slack(best);
        for (int v = 0; v < n; v++) {
          if (reached[v] && treeId[v] == root) rank[v] += delta;
        }
      }
    }
  }

  private void growTight(boolean[] reached, int root) {
    boolean grown = true;
    while (grown) {
      grown = false;
      for (int e = 0; e < src.length; e++) {
        // Setting treeId here makes later rank shifts in feasibleTree move only this component.
        if (reached[src[e]] != reached[tgt[e]] && slack(e) == 0) {
          int v = reached[src[e]] ? tgt[e] : src[e];
          reached[v] = true;
          treeId[v] = root;
          inTree[e] = true;
          grown = true;
        }
      }
    }
  }

  /** The nodes on the source side of tree edge e once e is taken out of the tree. */
  private boolean[] tailSide(int e) {
    boolean[] side = new boolean[n];
    side[src[e]] = true;
    boolean grown = true;
    while (grown) {
      grown = false;
      for (int f = 0; f < src.length; f++) {
        // Floods over tree edges other than e; taking e out splits its component's tree into
        // exactly two parts.
        if (inTree[f] && f != e && side[src[f]] != side[tgt[f]]) {
          side[src[f]] = true;
          side[tgt[f]] = true;
          grown = true;
        }
      }
    }
    return side;
  }

  /** Weight of the edges from the tail side to the head side minus that of the edges back. */
  private int cutValue(boolean[] tail) {
    int cut = 0;
    for (int f = 0; f < src.length; f++) {
      if (tail[src[f]] && !tail[tgt[f]] && treeId[tgt[f]] == treeId[src[f]]) cut += weight[f];
      if (!tail[src[f]] && tail[tgt[f]] && treeId[tgt[f]] == treeId[src[f]]) cut -= weight[f];
    }
    return cut;
  }
}
