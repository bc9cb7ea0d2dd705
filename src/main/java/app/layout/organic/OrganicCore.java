package app.layout.organic;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.Graph;

import java.util.ArrayList;
import java.util.Random;

/**
 * The force-directed engine of OrganicCoreLayouter. Its run is a schedule of steps: INIT (nodes
 * that share a place are spread), one FORCE round per iteration (edges pull their nodes towards the
 * preferred length, all nodes push each other apart, every move is capped by a temperature that
 * shrinks over the rounds), SEPARATE (overlap removal over the Delaunay neighbours and the
 * overlapping pairs), CLUSTER (optional) and WRITE (positions back to the graph).
 */
final class OrganicCore {
  static final int INIT = 0;
  static final int FORCE = 1;
  static final int SEPARATE = 2;
  static final int CLUSTER = 3;
  static final int WRITE = 4;

  /**
   * The number of FORCE rounds; cooling reaches a hundredth of the start temperature at round
   * ROUNDS - 1.
   */
  private static final int ROUNDS = 150;

  private final Graph graph;
  private final OrganicCoreLayouter owner;
  private final PlanarGraph pg = new PlanarGraph();
  private final OrganicNode[] nodes;
  private final Node[] graphNodes;
  private final int[] src;
  private final int[] tgt;
  private final double[] radius;
  private final Random random;
  private final long start;
  private double temperature;
  private boolean stopped;

  OrganicCore(Graph graph, OrganicCoreLayouter owner, long start) {
    this.graph = graph;
    this.owner = owner;
    this.start = start;
    // Seed 0 when deterministic, so the same input gives the same layout.
    this.random = owner.isDeterministic() ? new Random(0) : new Random();
    graphNodes = graph.getNodeArray();
    BoolDataProvider selected = graph.getDataProvider(LayoutUtil.SELECTED_KEY);
    nodes = new OrganicNode[graphNodes.length];
    radius = new double[graphNodes.length];
    for (int i = 0; i < graphNodes.length; i++) {
      Node v = graphNodes[i];
      // With a selection, unselected nodes are fixed; without one, no node is fixed.
      boolean fixed = selected != null && !selected.getBool(v);
      nodes[i] = pg.add(fixed, graph.getCenter(v), graph.getWidth(v), graph.getHeight(v));
      // Half the box diagonal; a 30 by 40 node gets 25.
      radius[i] = Math.sqrt(graph.getWidth(v) * graph.getWidth(v) + graph.getHeight(v) * graph.getHeight(v)) / 2;
    }
    ArrayList list = new ArrayList();
    Edge[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      // Self-loops exert no force, so they are dropped.
      if (!edges[i].isSelfLoop()) list.add(edges[i]);
    }
    src = new int[list.size()];
    tgt = new int[list.size()];
    for (int i = 0; i < src.length; i++) {
      // Edge ends are stored by node index(), which must equal the node's position in graphNodes.
      src[i] = ((Edge) list.get(i)).source().index();
      tgt[i] = ((Edge) list.get(i)).target().index();
    }
  }

  /** Runs the schedule of steps. */
  void run() {
    ArrayList schedule = new ArrayList();
    schedule.add(new DeferredInvoker(this, INIT));
    for (int r = 0; r < ROUNDS; r++) {
      schedule.add(new DeferredDelayedInvoker(this, r, r == 0, 0));
    }
    // Clustering replaces overlap removal: with clustering on, SEPARATE is never scheduled.
    if (owner.isAdjustNodes() && !owner.isClustering()) schedule.add(new DeferredInvoker(this, SEPARATE));
    if (owner.isClustering()) schedule.add(new DeferredInvoker(this, CLUSTER));
    // WRITE comes last, so the graph only ever gets the final positions.
    schedule.add(new DeferredInvoker(this, WRITE));
    for (int i = 0; i < schedule.size(); i++) {
      ((Runnable) schedule.get(i)).run();
    }
  }

  /** The steps a delayed invoker can name by its index. */
  static int[] stepIndices(OrganicCore core) {
    // Index 0 names FORCE and index 1 names SEPARATE.
    return new int[] {FORCE, SEPARATE};
  }

  static void runStep(OrganicCore core, int step) {
    switch (step) {
      case INIT: core.spread(); break;
      // Run by its step constant, FORCE is a single round at the last and coolest depth.
      case FORCE: core.forceRound(ROUNDS - 1); break;
      case SEPARATE: core.separate(); break;
      case CLUSTER: core.cluster(); break;
      case WRITE: core.write(); break;
      default: throw new IllegalArgumentException("step " + step);
    }
  }

  /** Runs a delayed step (and the ones chained to it); isStart resets the temperature first. */
  static void runDelayedStep(OrganicCore core, boolean isStart, DelayedStep step) {
    for (DelayedStep s = step; s != null; s = s.next) {
      if (s.step == FORCE) {
        // The temperature is set only on a start step; until then it is 0, and FORCE rounds move
        // nothing.
        if (isStart) core.temperature = core.initialTemperature();
        core.forceRound(s.depth);
      } else {
        runStep(core, s.step);
      }
    }
  }

  //the preferred distance between the centres of nodes i and j
  private double length(int i, int j) {
    // e.g. node distance 40 with radii 25 and 10 gives 75.
    return owner.getNodeDistance() + radius[i] + radius[j];
  }

  private double initialTemperature() {
    double l = owner.getNodeDistance() + 30;
    // Preserve order starts cool at l / 2. Otherwise the start grows with graph size: distance 40
    // with 100 nodes gives 70 * 10 = 700.
    return owner.isPreserveOrder() ? l / 2 : l * Math.max(1, Math.sqrt(nodes.length));
  }

  //nodes that share a place with an earlier node get a small random offset
  private void spread() {
    // e.g. node distance 40 gives a spread of 17.5.
    double d = (owner.getNodeDistance() + 30) / 4;
    for (int i = 1; i < nodes.length; i++) {
      for (int j = 0; j < i; j++) {
        // Fixed nodes are never spread.
        if (nodes[i].isFixed()) break;
        if (Math.abs(nodes[i].getX() - nodes[j].getX()) < 1e-6 && Math.abs(nodes[i].getY() - nodes[j].getY()) < 1e-6) {
          double a = random.nextDouble() * 2 * Math.PI;
          nodes[i].setX(nodes[i].getX() + d * Math.cos(a));
          nodes[i].setY(nodes[i].getY() + d * Math.sin(a));
          // After a move the scan restarts at j = 0, because the new place may match an earlier
          // node.
          j = -1;
        }
      }
    }
  }

  //round depth: forces, then moves capped by the temperature, which cools from its start value
  //down to a hundredth of it in the last round
  private void forceRound(int depth) {
    // Once the time is used up, stopped stays set and every later round returns at once.
    if (stopped || System.currentTimeMillis() - start > owner.getMaxTime()) {
      stopped = true;
      return;
    }
    int n = nodes.length;
    double[] dx = new double[n];
    double[] dy = new double[n];
    // Repulsion falls as compactness rises; compactness 0.5 gives 1.0.
    double repulsion = 1.5 - owner.getCompactness();
    // t = temperature * 0.01^(depth / 149): the full value at depth 0, a hundredth at depth 149.
    double t = temperature * Math.pow(0.01, depth / (double) (ROUNDS - 1));
    for (int i = 0; i < n; i++) {
      for (int j = i + 1; j < n; j++) {
        double vx = nodes[i].getX() - nodes[j].getX();
        double vy = nodes[i].getY() - nodes[j].getY();
        double d = Math.sqrt(vx * vx + vy * vy);
        // Coincident nodes get a tiny random direction, so they still push apart and d is never 0.
        if (d < 1e-3) {
          double a = random.nextDouble() * 2 * Math.PI;
          vx = Math.cos(a) * 1e-3;
          vy = Math.sin(a) * 1e-3;
          d = 1e-3;
        }
        double l = length(i, j);
        // The push falls with the square of d / l; the resulting move vector has length repulsion
        // * l * l / d.
        double f = repulsion * l * l / (d * d);
        dx[i] += vx * f; dy[i] += vy * f;
        dx[j] -= vx * f; dy[j] -= vy * f;
      }
    }
    for (int k = 0; k < src.length; k++) {
      int i = src[k], j = tgt[k];
      double vx = nodes[j].getX() - nodes[i].getX();
      double vy = nodes[j].getY() - nodes[i].getY();
      double d = Math.sqrt(vx * vx + vy * vy);
      // The pull grows with d / l, so long edges pull harder; the vector has length d * d / l.
      double f = d / length(i, j);
      dx[i] += vx * f; dy[i] += vy * f;
      dx[j] -= vx * f; dy[j] -= vy * f;
    }
    double weight = owner.getNodeEdgeWeight();
    // This pass costs nodes times edges, so it is skipped unless the weight is positive.
    if (weight > 0) {
      for (int v = 0; v < n; v++) {
        for (int k = 0; k < src.length; k++) {
          if (src[k] != v && tgt[k] != v) pushOffEdge(v, src[k], tgt[k], weight, dx, dy);
        }
      }
    }
    for (int i = 0; i < n; i++) {
      // Fixed nodes collect forces but never move.
      if (nodes[i].isFixed()) continue;
      double len = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
      if (len < 1e-9) continue;
      // The move is capped at t, and its direction is kept.
      double step = Math.min(len, t);
      nodes[i].setX(nodes[i].getX() + dx[i] / len * step);
      nodes[i].setY(nodes[i].getY() + dy[i] / len * step);
      nodes[i].addDelta(step);
      nodes[i].setMoved(true);
    }
    // Committed only after every node has moved.
    for (int i = 0; i < n; i++) nodes[i].commitDelta();
  }

  //a node closer than half the preferred length to an edge it is not on is pushed off it
  private void pushOffEdge(int v, int a, int b, double weight, double[] dx, double[] dy) {
    double ax = nodes[a].getX(), ay = nodes[a].getY();
    double ex = nodes[b].getX() - ax, ey = nodes[b].getY() - ay;
    double len2 = ex * ex + ey * ey;
    if (len2 < 1e-9) return;
    // t places the closest point of segment a-b to the node, clamped to the segment's ends.
    double t = Math.max(0, Math.min(1, ((nodes[v].getX() - ax) * ex + (nodes[v].getY() - ay) * ey) / len2));
    double px = nodes[v].getX() - (ax + t * ex), py = nodes[v].getY() - (ay + t * ey);
    double d = Math.sqrt(px * px + py * py);
    // e.g. node distance 40 and radius 25 give a limit of 45.
    double limit = (owner.getNodeDistance() + 2 * radius[v]) / 2;
    // A node lying exactly on the edge has no push direction, so it is left alone.
    if (d < 1e-6 || d >= limit) return;
    // px * f has length weight * (limit - d), so the push grows as the node comes closer.
    double f = weight * (limit - d) / d;
    dx[v] += px * f;
    dy[v] += py * f;
  }

  //removes overlaps: pairs of Delaunay neighbours or of meeting boxes closer than the minimum
  //distance are pushed apart along the axis where that takes the shorter move
  private void separate() {
    double gap = owner.getMinDistance();
    // At most 500 passes; a layout that keeps conflicting stops there.
    for (int pass = 0; pass < 500; pass++) {
      // Planarized again in every pass, because the pushes change who neighbours whom.
      Planarizer.planarize(pg);
      ConflictTracker tracker = new ConflictTracker(pg);
      EntryList list = new EntryList();
      for (int i = 0; i < nodes.length; i++) list.add(nodes[i]);
      app.geom.PairWalker.forEachPair(list, tracker);
      boolean moved = false;
      for (int i = 0; i < nodes.length; i++) {
        OrganicNode a = nodes[i];
        for (int k = 0; k < a.childCount(); k++) {
          OrganicNode b = a.getChild(k).getOther();
          // Lower index first, so each linked pair is pushed at most once per pass, even when both
          // nodes link to each other.
          if (a.getNode().index() < b.getNode().index() && push(a, b, gap)) moved = true;
        }
      }
      // Done when a pass moved nothing and the tracker found no conflict.
      if (!moved && !tracker.hasConflict()) return;
    }
  }

  private static boolean push(OrganicNode a, OrganicNode b, double gap) {
    if (a.isFixed() && b.isFixed()) return false;
    // The overlap of the two boxes plus the gap on each axis; e.g. widths 30 and 50, gap 10 and
    // centres 20 apart give ox = 30.
    double ox = (a.getWidth() + b.getWidth()) / 2 + gap - Math.abs(a.getX() - b.getX());
    double oy = (a.getHeight() + b.getHeight()) / 2 + gap - Math.abs(a.getY() - b.getY());
    if (ox <= 0 || oy <= 0) return false;
    // A fixed node takes no share of the move; two free nodes split it evenly.
    double shareA = a.isFixed() ? 0 : (b.isFixed() ? 1 : 0.5);
    double shareB = 1 - shareA;
    // The move goes along the axis with less overlap, the shorter way out.
    if (ox <= oy) {
      // Equal positions are ordered by node index, so the direction is fixed.
      double s = (a.getX() < b.getX() || (a.getX() == b.getX() && a.getNode().index() < b.getNode().index())) ? -1 : 1;
      // The extra 1e-3 leaves the pair just clear rather than exactly touching.
      double m = ox + 1e-3;
      a.setX(a.getX() + s * m * shareA);
      b.setX(b.getX() - s * m * shareB);
    } else {
      double s = (a.getY() < b.getY() || (a.getY() == b.getY() && a.getNode().index() < b.getNode().index())) ? -1 : 1;
      double m = oy + 1e-3;
      a.setY(a.getY() + s * m * shareA);
      b.setY(b.getY() - s * m * shareB);
    }
    return true;
  }

  //nodes joined by an edge not longer than (1 + threshold) times the mean edge length form a
  //cluster; each node moves to its cluster's centre
  private void cluster() {
    int n = nodes.length;
    int[] parent = new int[n];
    for (int i = 0; i < n; i++) parent[i] = i;
    double mean = 0;
    for (int k = 0; k < src.length; k++) mean += distance(src[k], tgt[k]);
    // With no edges, every node stays its own cluster and keeps its place.
    mean = src.length == 0 ? 0 : mean / src.length;
    for (int k = 0; k < src.length; k++) {
      if (distance(src[k], tgt[k]) <= (1 + owner.getClusterThreshold()) * mean) {
        // Union-find: the edge joins the clusters of its two ends.
        parent[root(parent, src[k])] = root(parent, tgt[k]);
      }
    }
    double[] sx = new double[n], sy = new double[n];
    int[] count = new int[n];
    for (int i = 0; i < n; i++) {
      int r = root(parent, i);
      sx[r] += nodes[i].getX(); sy[r] += nodes[i].getY(); count[r]++;
    }
    for (int i = 0; i < n; i++) {
      int r = root(parent, i);
      // count[r] is at least 1, because the root's own node was counted.
      nodes[i].setX(sx[r] / count[r]);
      nodes[i].setY(sy[r] / count[r]);
    }
  }

  private static int root(int[] parent, int i) {
    while (parent[i] != i) i = parent[i] = parent[parent[i]];
    return i;
  }

  private double distance(int i, int j) {
    double vx = nodes[i].getX() - nodes[j].getX(), vy = nodes[i].getY() - nodes[j].getY();
    return Math.sqrt(vx * vx + vy * vy);
  }

  //centres back to the graph; edges become straight lines
  private void write() {
    for (int i = 0; i < nodes.length; i++) {
      graph.setCenter(graphNodes[i], nodes[i].getX(), nodes[i].getY());
    }
    Edge[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      // Every edge, self-loops included, loses its bends.
      graph.setPoints(edges[i], new ArrayList());
    }
  }
}
