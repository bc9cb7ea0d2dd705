/*
 * Computes a layered drawing through a fixed chain that doLayout runs in order: assignLayers fills
 * indexOf and layerOf, buildItems adds dummy items and the Seg chain of each Route, order fills
 * layers and pos, placeX fills x, and placeYAndRoute writes node locations and edge points to the
 * graph. Each step reads the arrays the step before left, so the order cannot change. All of these
 * arrays number items the same way: nodes first, then dummies. lastLayers and the sequence
 * constraints outlive a run; the per-run arrays are rebuilt every time.
 */
package app.layout2;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.ByteFlag;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import app.layout.edges.EdgeSettings;
import app.layout.edges.LayeredEdgeRouter;
import app.layout.edges.NodeOrderer;
import app.layout.edges.NodeSequence;
import app.layout.edges.NodeLayoutDescriptor;
import app.layout.edges.SequenceConstraintFactory;
import app.layout.grouping.GroupLayouter;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.layout.layered.BasicLayerer;
import app.util.EdgeCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layered (hierarchic) core layouter: layers top-down by the {@link NodeOrderer} over the
 * basic layerer (cycle edges reversed while it runs, with the core's {@link LayeredEdgeRouter}
 * holding the node and edge data), long edges as
 * chains of dummy items, an order within the layers that cuts crossings (barycenter sweeps, then
 * the sequence constraints), x coordinates without overlaps that straighten the edges, node
 * heights aligned in their layer, and orthogonal routes: each edge leaves its upper end on the
 * south side and enters its lower end on the north side, unless a port is given (a relative end
 * point other than the centre, or a side constraint under EdgeLabelKeys.SOURCE_PORT_KEY /
 * TARGET_PORT_KEY). Edges of one source group (EdgeLabelKeys.SOURCE_GROUP_KEY) share their
 * horizontal track; edges of one target group end at one point.
 * <p>
 * In mode 1 (see {@link FamilyTreeData}) the layout is computed from scratch; in mode 0 the
 * layers of the last run in mode 1 are kept (and left under {@link FamilyTreeData#DATA_KEY}) and
 * the nodes keep their current left-to-right order.
 * Group nodes with children (under the grouping keys) are fitted around them afterwards.
 */
public class LayeredCoreLayouter extends FamilyTreeData implements LayoutContext {
  /**
   * Least gap between two real nodes in a layer; DUMMY_SPACING applies when either neighbour is a
   * dummy and also sets how far a flat self-loop stays from its node.
   */
  private static final double NODE_SPACING = 20;
  private static final double DUMMY_SPACING = 10;
  /**
   * Least height per horizontal track in the channel below a layer.
   */
  private static final double TRACK_SPACING = 10;
  private static final double EPS = 1e-6;

  /**
   * Passed to LayeredEdgeRouter during layering, and its minimum and first/last segment lengths
   * size each channel.
   */
  private final EdgeSettings edgeSettings = new EdgeSettings();
  /**
   * Its layer alignment places each node vertically within the height of its layer.
   */
  private final NodeLayoutDescriptor descriptor = new NodeLayoutDescriptor();
  private SequenceConstraintFactory constraints;
  /** The layer of each node in the last run in mode 1. */
  private Map lastLayers = new HashMap();

  // state of a run; items 0..n-1 are the nodes, the others dummies
  private Graph graph;
  private Node[] nodes;
  /**
   * Maps each node to its item index, which is also its index in nodes.
   */
  private Map indexOf;
  /**
   * At first holds the dense layers of the nodes only; buildItems swaps in an array covering every
   * item.
   */
  private int[] layerOf;
  /**
   * Dummies keep width 0, so only their smaller spacing separates them.
   */
  private double[] width;
  private double[] x;
  /**
   * Index of each item within its layer; number() must run after any change to a layer list.
   */
  private int[] pos;
  private List[] layers;
  /**
   * Segments that meet each item from the layer above; downSegs holds those going below. A dummy
   * has exactly one of each.
   */
  private List[] upSegs;
  private List[] downSegs;
  /**
   * Every segment in edge order; the crossing count and the track numbering walk it.
   */
  private List segs;

  /** A piece of an edge between two neighbouring layers. */
  private static final class Seg {
    /**
     * Item indices; lower always lies exactly one layer below upper.
     */
    int upper;
    int lower;
    /**
     * Port x offsets, non-zero only at the real ends of an edge, so on its first or last segment.
     */
    double upperOffset;
    double lowerOffset;
    /**
     * Segments with equal bus share one horizontal track. A segment outside a source group uses
     * itself as bus, so it gets its own track.
     */
    Object bus;
  }

  /** An edge from its upper to its lower end. */
  private static final class Route {
    Edge edge;
    /**
     * True when the upper end is the edge's target.
     */
    boolean reversed;
    /**
     * Port points relative to the node centre; both, like segs, stay null for edges within one
     * layer.
     */
    Point upperRel;
    Point lowerRel;
    Seg[] segs;
  }

  public EdgeSettings getEdgeSettings() {
    return edgeSettings;
  }

  public NodeLayoutDescriptor getNodeLayoutDescriptor() {
    return descriptor;
  }

  /** Sequence constraints for the nodes of the graph, read by the next runs on it. */
  public SequenceConstraintFactory createSequenceConstraints(app.graph.Graph g) {
    // Applied only in later runs on a graph for which isFor holds.
    constraints = new SequenceConstraintFactory(g);
    return constraints;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    this.graph = graph;
    EdgeCollector groups = new EdgeCollector(graph);
    // Group nodes that have children go to the collector; the finally block restores its hidden
    // nodes and only then refits the groups.
    if (LayoutSnapshot.hasGroups(graph)) {
      LayoutSnapshot snapshot = new LayoutSnapshot(graph);
      Node[] all = graph.getNodeArray();
      for (int i = 0; i < all.length; i++) {
        if (snapshot.isGroupNode(all[i]) && !snapshot.getChildren(all[i]).isEmpty()) {
          groups.add(all[i]);
        }
      }
      snapshot.dispose();
    }
    try {
      // Read after the groups were collected, so the run covers the nodes the graph holds at this
      // point.
      nodes = graph.getNodeArray();
      // An empty graph skips every step, but the finally block still restores the groups.
      if (nodes.length > 0) {
        assignLayers();
        List routes = buildItems();
        order();
        placeX();
        placeYAndRoute(routes);
      }
    } finally {
      boolean fit = !groups.hiddenNodes().isEmpty();
      groups.unhideAll();
      if (fit) {
        // Group fitting runs on the restored graph, and only when nodes had been hidden.
        new GroupLayouter((LayoutContext) null).doLayout(graph);
      }
      this.graph = null;
    }
  }

  // ---- layering

  private void assignLayers() {
    int n = nodes.length;
    indexOf = new HashMap();
    int[] raw = new int[n];
    // keep holds only in mode 0 and when every current node has a layer from the last run that
    // computed layers; one new node forces a full layering.
    boolean keep = getMode() == 0;
    for (int i = 0; i < n; i++) {
      indexOf.put(nodes[i], new Integer(i));
      Integer l = (Integer) lastLayers.get(nodes[i]);
      keep &= l != null;
      raw[i] = l == null ? 0 : l.intValue();
    }
    if (!keep) {
      // the layers of the node orderer over the basic layerer; the edges it reversed are turned back
      Edge[] edges = graph.getEdgeArray();
      // Sources are recorded first, so any edge whose source changed during placeNodes is reversed
      // again and the caller's edge directions survive.
      Node[] sources = new Node[edges.length];
      for (int k = 0; k < edges.length; k++) {
        sources[k] = edges[k].source();
      }
      LayeredEdgeRouter router = new LayeredEdgeRouter(graph, edgeSettings);
      NodeSequence sequence = router.createSequence();
      new NodeOrderer(new BasicLayerer()).placeNodes(graph, sequence, router.getConstraintProvider());
      for (int k = 0; k < edges.length; k++) {
        if (edges[k].source() != sources[k]) {
          graph.reverseEdge(edges[k]);
        }
      }
      for (int l = 0; l < sequence.size(); l++) {
        for (Cursor c = sequence.getLayer(l).getNodeList().cursor(); c.ok(); c.next()) {
          raw[index(c.node())] = l;
        }
      }
      // A fresh map, so nodes that left the graph drop out of the stored layering.
      lastLayers = new HashMap();
      for (int i = 0; i < n; i++) {
        lastLayers.put(nodes[i], new Integer(raw[i]));
      }
    }
    if (keep) {
      // the incremental run leaves the layering it kept for the caller, who removes it
      NodeMap data = graph.createNodeMap();
      for (int i = 0; i < n; i++) {
        data.setInt(nodes[i], raw[i]);
      }
      graph.addDataProvider(DATA_KEY, data);
    }
    // number the used layers densely
    int[] sorted = (int[]) raw.clone();
    Arrays.sort(sorted);
    layerOf = new int[n];
    for (int i = 0; i < n; i++) {
      int rank = 0;
      for (int k = 1; k < n && sorted[k] <= raw[i]; k++) {
        if (sorted[k] != sorted[k - 1]) {
          rank++;
        }
      }
      layerOf[i] = rank;
    }
  }

  // ---- dummy items and segments

  private List buildItems() {
    int n = nodes.length;
    Edge[] edges = graph.getEdgeArray();
    int dummies = 0;
    for (int k = 0; k < edges.length; k++) {
      // An edge spanning s layers needs s-1 dummies. Math.max keeps edges within one layer at 0.
      dummies += Math.max(0, Math.abs(layerOf(edges[k].target()) - layerOf(edges[k].source())) - 1);
    }
    int count = n + dummies;
    int[] layerOfItems = new int[count];
    System.arraycopy(layerOf, 0, layerOfItems, 0, n);
    width = new double[count];
    for (int i = 0; i < n; i++) {
      width[i] = graph.getWidth(nodes[i]);
    }
    upSegs = new List[count];
    downSegs = new List[count];
    for (int i = 0; i < count; i++) {
      upSegs[i] = new ArrayList();
      downSegs[i] = new ArrayList();
    }
    segs = new ArrayList();
    List routes = new ArrayList();
    Map targetPorts = new HashMap();
    BoolDataProvider sourceGroups = graph.getDataProvider(EdgeLabelKeys.SOURCE_GROUP_KEY);
    BoolDataProvider targetGroups = graph.getDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY);
    int next = n;
    for (int k = 0; k < edges.length; k++) {
      Edge e = edges[k];
      int s = index(e.source());
      int t = index(e.target());
      Route r = new Route();
      r.edge = e;
      // A reversed route is built from its target downward, so segments always run from the upper
      // layer to the lower one.
      r.reversed = layerOf[s] > layerOf[t];
      int upper = r.reversed ? t : s;
      int lower = r.reversed ? s : t;
      routes.add(r);
      // Edges within one layer get no segments; routeFlat draws them.
      if (layerOf[s] == layerOf[t]) {
        continue;
      }
      // Without reversal the upper end is the source. The third argument picks the default south
      // side for the upper end and north for the lower end.
      r.upperRel = port(e, !r.reversed, true);
      r.lowerRel = port(e, r.reversed, false);
      // Only downward edges join target groups. The first edge of a group into a lower item fixes
      // the port that later edges reuse, so two edges of group g into node 7 end at one point.
      Object tg = targetGroups == null || r.reversed ? null : targetGroups.get(e);
      if (tg != null) {
        List key = Arrays.asList(new Object[] {new Integer(lower), tg});
        if (targetPorts.containsKey(key)) {
          r.lowerRel = (Point) targetPorts.get(key);
        } else {
          targetPorts.put(key, r.lowerRel);
        }
      }
      Object sg = sourceGroups == null || r.reversed ? null : sourceGroups.get(e);
      int span = layerOf[lower] - layerOf[upper];
      r.segs = new Seg[span];
      int prev = upper;
      for (int j = 0; j < span; j++) {
        // The last segment ends at the real lower node; the others end at fresh dummies numbered
        // upward from n, in edge order.
        int item = j == span - 1 ? lower : next++;
        if (item >= n) {
          layerOfItems[item] = layerOf[upper] + j + 1;
        }
        Seg seg = new Seg();
        seg.upper = prev;
        seg.lower = item;
        // Inner segments join dummies at their centres, so only end segments carry port offsets.
        seg.upperOffset = j == 0 ? r.upperRel.x : 0;
        seg.lowerOffset = j == span - 1 ? r.lowerRel.x : 0;
        // Only the first segment joins a source group's bus. It is keyed by upper item and group,
        // so a group shares one track in the channel below its source.
        seg.bus = j == 0 && sg != null ? (Object) Arrays.asList(new Object[] {new Integer(upper), sg}) : (Object) seg;
        r.segs[j] = seg;
        segs.add(seg);
        downSegs[prev].add(seg);
        upSegs[item].add(seg);
        prev = item;
      }
    }
    // From here layerOf covers every item, dummies included.
    layerOf = layerOfItems;
    int layerCount = 0;
    for (int i = 0; i < count; i++) {
      layerCount = Math.max(layerCount, layerOf[i] + 1);
    }
    layers = new List[layerCount];
    for (int l = 0; l < layerCount; l++) {
      layers[l] = new ArrayList();
    }
    return routes;
  }

  private int index(Node v) {
    return ((Integer) indexOf.get(v)).intValue();
  }

  private int layerOf(Node v) {
    return layerOf[index(v)];
  }

  // the end point of an edge relative to the centre of the node at that end
  private Point port(Edge e, boolean source, boolean upper) {
    Node v = source ? e.source() : e.target();
    Point rel = source ? graph.getSourcePointRel(e) : graph.getTargetPointRel(e);
    // A given relative end point off the centre on either axis wins over any side constraint.
    if (rel != null && (Math.abs(rel.x) > EPS || Math.abs(rel.y) > EPS)) {
      return rel;
    }
    ByteFlag flag = source ? ByteFlag.getSourceConstraint(graph, e) : ByteFlag.getTargetConstraint(graph, e);
    // As the branches map them: side 1 is north, 2 south, 4 east and 8 west. Any other value, or
    // no constraint, falls through to the default.
    byte side = flag == null ? 0 : flag.getSide();
    double w = graph.getWidth(v) / 2;
    double h = graph.getHeight(v) / 2;
    if (side == 1) {
      return new Point(0, -h);
    } else if (side == 2) {
      return new Point(0, h);
    } else if (side == 4) {
      return new Point(w, 0);
    } else if (side == 8) {
      return new Point(-w, 0);
    }
    // y grows downward, so an upper end of height 30 gets (0, 15), its bottom centre.
    return new Point(0, upper ? h : -h);
  }

  // ---- order within the layers

  private void order() {
    int count = layerOf.length;
    pos = new int[count];
    final double[] key = new double[count];
    for (int i = 0; i < count; i++) {
      // Items enter in index order. The stable sort therefore keeps ties in index order, nodes
      // before dummies.
      layers[layerOf[i]].add(new Integer(i));
    }
    if (getMode() == 0) {
      // keep the current order: nodes by their centre, dummies between the ends of their edge
      for (int i = 0; i < nodes.length; i++) {
        key[i] = graph.getCenterX(nodes[i]);
      }
      for (int l = 0; l < layers.length; l++) {
        for (int j = 0; j < layers[l].size(); j++) {
          int item = ((Integer) layers[l].get(j)).intValue();
          if (item >= nodes.length) {
            // A dummy copies the key of its upper neighbour, already set because layers go
            // top-down, so a whole chain follows the x of its upper node.
            key[item] = key[((Seg) upSegs[item].get(0)).upper];
          }
        }
        sortLayer(l, key);
      }
    } else {
      for (int l = 0; l < layers.length; l++) {
        number(l);
      }
      // One downward sweep runs before the first crossing count is taken.
      for (int l = 1; l < layers.length; l++) {
        barycenters(l, true, key);
        sortLayer(l, key);
      }
      List[] best = copyLayers();
      int bestCrossings = crossings();
      // Each round sweeps down, then up, starting from the previous round's order rather than the
      // best one; the lowest-crossing copy is kept. The loop stops after 6 rounds or at zero
      // crossings.
      for (int round = 0; round < 6 && bestCrossings > 0; round++) {
        for (int l = 1; l < layers.length; l++) {
          barycenters(l, true, key);
          sortLayer(l, key);
        }
        for (int l = layers.length - 2; l >= 0; l--) {
          barycenters(l, false, key);
          sortLayer(l, key);
        }
        int c = crossings();
        if (c < bestCrossings) {
          bestCrossings = c;
          best = copyLayers();
        }
      }
      layers = best;
      // pos still holds the last sweep, so it is renumbered from the kept layers.
      for (int l = 0; l < layers.length; l++) {
        number(l);
      }
    }
    // Constraints run last, so they override the sweeps.
    applySequenceConstraints();
  }

  private void barycenters(int l, boolean fromAbove, double[] key) {
    for (int j = 0; j < layers[l].size(); j++) {
      int item = ((Integer) layers[l].get(j)).intValue();
      List adjacent = fromAbove ? upSegs[item] : downSegs[item];
      if (adjacent.isEmpty()) {
        // An item with no neighbour on that side keeps its position as key and stays about where
        // it is.
        key[item] = pos[item];
        continue;
      }
      double sum = 0;
      for (int k = 0; k < adjacent.size(); k++) {
        Seg s = (Seg) adjacent.get(k);
        sum += pos[fromAbove ? s.upper : s.lower];
      }
      // Neighbours at positions 0 and 3 give a key of 1.5.
      key[item] = sum / adjacent.size();
    }
  }

  private void sortLayer(int l, final double[] key) {
    // Collections.sort is stable, so items with equal keys keep their relative order.
    Collections.sort(layers[l], new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(key[((Integer) a).intValue()], key[((Integer) b).intValue()]);
      }
    });
    // The next layer's barycenters read pos, so it must be current.
    number(l);
  }

  private void number(int l) {
    for (int j = 0; j < layers[l].size(); j++) {
      pos[((Integer) layers[l].get(j)).intValue()] = j;
    }
  }

  private List[] copyLayers() {
    List[] copy = new List[layers.length];
    for (int l = 0; l < layers.length; l++) {
      copy[l] = new ArrayList(layers[l]);
    }
    return copy;
  }

  private int crossings() {
    int c = 0;
    for (int a = 0; a < segs.size(); a++) {
      Seg s = (Seg) segs.get(a);
      for (int b = a + 1; b < segs.size(); b++) {
        Seg t = (Seg) segs.get(b);
        // Only segments leaving one layer can cross. Opposite orders at the two ends make the
        // product negative: upper ends at positions 0 and 1 with lower ends at 2 and 0 give -2. A
        // shared end gives 0 and is not counted. The long product avoids overflow. Every pair of
        // segments is tested.
        if (layerOf[s.upper] == layerOf[t.upper]
            && (long) (pos[s.upper] - pos[t.upper]) * (pos[s.lower] - pos[t.lower]) < 0) {
          c++;
        }
      }
    }
    return c;
  }

  // moves the first node of each pair before the second where both are in one layer
  private void applySequenceConstraints() {
    // The constraints apply only to the graph they were made for.
    if (constraints == null || !constraints.isFor(graph)) {
      return;
    }
    List pairs = constraints.getPairs();
    Map byId = new HashMap();
    BoolDataProvider ids = graph.getDataProvider(GroupingKeys.nodeIdKey);
    for (int i = 0; ids != null && i < nodes.length; i++) {
      byId.put(ids.get(nodes[i]), nodes[i]);
    }
    // At most pairs.size()+1 passes, so conflicting pairs cannot loop forever; a pass without a
    // move ends early.
    for (int round = 0; round <= pairs.size(); round++) {
      boolean changed = false;
      for (int k = 0; k < pairs.size(); k++) {
        Object[] p = (Object[]) pairs.get(k);
        int a = representative((Node) p[0], byId);
        int b = representative((Node) p[1], byId);
        // A pair is skipped when either end has no item, both share one item (such as one visible
        // group), they lie in different layers, or they are already in order.
        if (a < 0 || b < 0 || a == b || layerOf[a] != layerOf[b] || pos[a] < pos[b]) {
          continue;
        }
        List layer = layers[layerOf[a]];
        layer.remove(new Integer(a));
        // b sat before a, so removing a leaves b's index unchanged and the insertion puts a
        // directly before b.
        layer.add(layer.indexOf(new Integer(b)), new Integer(a));
        number(layerOf[a]);
        changed = true;
      }
      if (!changed) {
        break;
      }
    }
  }

  // the item of a node, or of the visible group that holds it
  private int representative(Node v, Map byId) {
    BoolDataProvider parents = graph.getDataProvider(GroupingKeys.parentNodeIdKey);
    // The walk climbs parent ids, capped at 100 steps. It returns -1 when the chain leaves the
    // nodes of this run.
    for (int depth = 0; v != null && depth < 100; depth++) {
      Integer i = (Integer) indexOf.get(v);
      if (i != null) {
        return i.intValue();
      }
      v = parents == null ? null : (Node) byId.get(parents.get(v));
    }
    return -1;
  }

  // ---- x coordinates

  private void placeX() {
    x = new double[layerOf.length];
    for (int l = 0; l < layers.length; l++) {
      // Packs each layer from 0 at least spacing; align later moves these starting points.
      double at = 0;
      for (int j = 0; j < layers[l].size(); j++) {
        int item = ((Integer) layers[l].get(j)).intValue();
        if (j > 0) {
          at += separation(((Integer) layers[l].get(j - 1)).intValue(), item);
        }
        x[item] = at;
      }
    }
    // Eight rounds align each layer to the one above going down, then to the one below going up. A
    // final downward pass aligns to both sides.
    for (int round = 0; round < 8; round++) {
      for (int l = 1; l < layers.length; l++) {
        align(l, 1);
      }
      for (int l = layers.length - 2; l >= 0; l--) {
        align(l, 2);
      }
    }
    for (int l = 1; l < layers.length; l++) {
      align(l, 3);
    }
  }

  private double separation(int a, int b) {
    boolean dummy = a >= nodes.length || b >= nodes.length;
    // Nodes of width 40 and 60 sit 70 apart; a width-40 node next to a dummy sits 30 apart.
    return (width[a] + width[b]) / 2 + (dummy ? DUMMY_SPACING : NODE_SPACING);
  }

  /**
   * Places the layer as near as it can to the ends of its segments in the layer above (sides 1),
   * below (2) or both (3), keeping order and spacing: the least-squares placement by pooling
   * adjacent violators.
   */
  private void align(int l, int sides) {
    List layer = layers[l];
    int m = layer.size();
    double[] target = new double[m];
    double[] weight = new double[m];
    double offset = 0;
    // offset is the least distance from the layer's first item to item j. Subtracting it turns the
    // rule x_j >= x_{j-1} + separation into a non-decreasing sequence.
    for (int j = 0; j < m; j++) {
      int item = ((Integer) layer.get(j)).intValue();
      if (j > 0) {
        offset += separation(((Integer) layer.get(j - 1)).intValue(), item);
      }
      double sum = 0;
      int n = 0;
      if ((sides & 1) != 0) {
        for (int k = 0; k < upSegs[item].size(); k++, n++) {
          Seg s = (Seg) upSegs[item].get(k);
          // This is the x that would make the segment vertical, given the port offsets at both of
          // its ends.
          sum += x[s.upper] + s.upperOffset - s.lowerOffset;
        }
      }
      if ((sides & 2) != 0) {
        for (int k = 0; k < downSegs[item].size(); k++, n++) {
          Seg s = (Seg) downSegs[item].get(k);
          sum += x[s.lower] + s.lowerOffset - s.upperOffset;
        }
      }
      // Dummies pull twice as hard as nodes. Items with no segment on the used sides get 0.01, so
      // they mostly keep their x.
      weight[j] = n == 0 ? 0.01 : (item >= nodes.length ? 2 : 1);
      target[j] = (n == 0 ? x[item] : sum / n) - offset;
    }
    double[] blockSum = new double[m];
    double[] blockWeight = new double[m];
    int[] blockEnd = new int[m];
    int blocks = 0;
    for (int j = 0; j < m; j++) {
      blockSum[blocks] = target[j] * weight[j];
      blockWeight[blocks] = weight[j];
      blockEnd[blocks] = j;
      blocks++;
      // Pool adjacent violators: the last two blocks merge while the left mean is at least the
      // right, and each block then sits at its weighted mean. Two nodes 70 apart with targets 100
      // and 120 shift to 100 and 50, pool to 75, and end at 75 and 145.
      while (blocks > 1 && blockSum[blocks - 2] / blockWeight[blocks - 2] >= blockSum[blocks - 1] / blockWeight[blocks - 1]) {
        blockSum[blocks - 2] += blockSum[blocks - 1];
        blockWeight[blocks - 2] += blockWeight[blocks - 1];
        blockEnd[blocks - 2] = blockEnd[blocks - 1];
        blocks--;
      }
    }
    offset = 0;
    int j = 0;
    for (int b = 0; b < blocks; b++) {
      double mean = blockSum[b] / blockWeight[b];
      for (; j <= blockEnd[b]; j++) {
        int item = ((Integer) layer.get(j)).intValue();
        if (j > 0) {
          offset += separation(((Integer) layer.get(j - 1)).intValue(), item);
        }
        x[item] = mean + offset;
      }
    }
  }

  // ---- y coordinates and routes

  private void placeYAndRoute(List routes) {
    double alignment = descriptor.getLayerAlignment();
    double first = edgeSettings.getFirstSegmentLength();
    double last = edgeSettings.getLastSegmentLength();
    // the horizontal tracks of each channel below a layer, one per bus that changes its x
    Map[] tracks = new Map[layers.length];
    for (int l = 0; l < layers.length; l++) {
      tracks[l] = new HashMap();
    }
    for (int k = 0; k < segs.size(); k++) {
      Seg s = (Seg) segs.get(k);
      Map t = tracks[layerOf[s.upper]];
      // Only segments whose ends differ in x get a track. Numbering follows segs order, and one
      // bus receives one index.
      if (Math.abs(x[s.upper] + s.upperOffset - x[s.lower] - s.lowerOffset) > EPS && !t.containsKey(s.bus)) {
        t.put(s.bus, new Integer(t.size()));
      }
    }
    double[] trackTop = new double[layers.length];
    double[] trackGap = new double[layers.length];
    double top = 0;
    for (int l = 0; l < layers.length; l++) {
      // Dummies have no height, so only real nodes size the layer.
      double height = 0;
      for (int j = 0; j < layers[l].size(); j++) {
        int item = ((Integer) layers[l].get(j)).intValue();
        if (item < nodes.length) {
          height = Math.max(height, graph.getHeight(nodes[item]));
        }
      }
      double bottom = top + height;
      for (int j = 0; j < layers[l].size(); j++) {
        int item = ((Integer) layers[l].get(j)).intValue();
        if (item < nodes.length) {
          Node v = nodes[item];
          // Alignment 0 puts tops at the layer top and 1 puts bottoms at its bottom. With layer
          // height 60, a node of height 40 and alignment 0.5 lands 10 below the top.
          graph.setLocation(v, x[item] - width[item] / 2, top + (height - graph.getHeight(v)) * alignment);
        }
      }
      for (int k = 0; k < routes.size(); k++) {
        Route r = (Route) routes.get(k);
        if (r.segs != null && layerOf[r.segs[0].upper] == l) {
          // A port below its node's box pushes the channel start down, so tracks stay below it.
          bottom = Math.max(bottom, graph.getCenterY(nodes[r.segs[0].upper]) + r.upperRel.y);
        }
      }
      int count = tracks[l].size();
      // With 2 tracks and smaller settings, the gap is 30 and the tracks lie 10 and 20 below the
      // channel start.
      double gap = Math.max(Math.max(edgeSettings.getMinLength(), first + last), (count + 1) * TRACK_SPACING);
      trackTop[l] = bottom;
      trackGap[l] = gap / (count + 1);
      top = bottom + gap;
    }
    // Runs only after every layer is placed, since route reads the centres of placed nodes.
    for (int k = 0; k < routes.size(); k++) {
      Route r = (Route) routes.get(k);
      if (r.segs == null) {
        routeFlat(r.edge);
      } else {
        route(r, tracks, trackTop, trackGap);
      }
    }
  }

  private void route(Route r, Map[] tracks, double[] trackTop, double[] trackGap) {
    Node upper = nodes[r.segs[0].upper];
    Node lower = nodes[r.segs[r.segs.length - 1].lower];
    List bends = new ArrayList();
    double at = graph.getCenterX(upper) + r.upperRel.x;
    for (int j = 0; j < r.segs.length; j++) {
      Seg s = r.segs[j];
      double to = x[s.lower] + s.lowerOffset;
      Integer track = (Integer) tracks[layerOf[s.upper]].get(s.bus);
      // A vertical step adds no bends; otherwise the edge goes down to its track, across, then on
      // down.
      if (Math.abs(to - at) > EPS && track != null) {
        double y = trackTop[layerOf[s.upper]] + trackGap[layerOf[s.upper]] * (track.intValue() + 1);
        bends.add(new Point(at, y));
        bends.add(new Point(to, y));
      }
      at = to;
    }
    // A reversed route was built from its target, so bends are reversed and ports swapped to run
    // from source to target.
    if (r.reversed) {
      Collections.reverse(bends);
      graph.setSourcePointRel(r.edge, r.lowerRel);
      graph.setTargetPointRel(r.edge, r.upperRel);
    } else {
      graph.setSourcePointRel(r.edge, r.upperRel);
      graph.setTargetPointRel(r.edge, r.lowerRel);
    }
    graph.setPoints(r.edge, bends);
  }

  // an edge within one layer: between the facing sides, or a loop around the upper right corner
  private void routeFlat(Edge e) {
    NodeBox s = graph.getNodeBox(e.source());
    NodeBox t = graph.getNodeBox(e.target());
    List bends = new ArrayList();
    if (e.isSelfLoop()) {
      // The loop leaves the middle of the right side and enters the top centre, DUMMY_SPACING
      // outside the box.
      double right = s.x + s.width + DUMMY_SPACING;
      double above = s.y - DUMMY_SPACING;
      graph.setSourcePointRel(e, new Point(s.width / 2, 0));
      graph.setTargetPointRel(e, new Point(0, -s.height / 2));
      bends.add(new Point(right, s.getCenterY()));
      bends.add(new Point(right, above));
      bends.add(new Point(s.getCenterX(), above));
    } else {
      // dir is +1 when the source lies left of or level with the target, so each end uses the side
      // facing the other node.
      double dir = s.getCenterX() <= t.getCenterX() ? 1 : -1;
      graph.setSourcePointRel(e, new Point(dir * s.width / 2, 0));
      graph.setTargetPointRel(e, new Point(-dir * t.width / 2, 0));
      // When the centres differ in y, two bends at the x halfway between the facing sides keep the
      // route orthogonal; otherwise it is a straight line.
      if (Math.abs(s.getCenterY() - t.getCenterY()) > EPS) {
        double mid = (s.getCenterX() + dir * s.width / 2 + t.getCenterX() - dir * t.width / 2) / 2;
        bends.add(new Point(mid, s.getCenterY()));
        bends.add(new Point(mid, t.getCenterY()));
      }
    }
    graph.setPoints(e, bends);
  }
}
