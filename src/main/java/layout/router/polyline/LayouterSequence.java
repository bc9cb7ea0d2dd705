package layout.router.polyline;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.Cursor;
import app.geom.Bounds;
import app.geom.Point;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import app.layout.PlacementSide;
import app.layout.PointSequence;
import app.layout.router.polyline.Grid;
import app.layout.router.polyline.PenaltySettings;
import app.layout.router.polyline.RoutingSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The polyline edge router. It routes the edges in scope (scope 0: all edges; 2: the edges the
 * marker provider, by default LayoutContext.SELECTED_EDGES, marks; 4: the edges at a node marked
 * under LayoutContext.SELECTED_NODES) with axis-parallel segments around the node boxes, and
 * optionally cuts the corners into short diagonal segments. Edges out of scope and self-loops
 * keep their paths.
 */
public class LayouterSequence implements LayoutContext {
  /** Edge key of the edge groups that edge grouping installs while it routes. */
  public static final Object GROUP_KEY = "LayouterSequence.GROUP_KEY";
  private static final String DESCRIPTOR_KEY_SUFFIX = "EDGE_LAYOUT_DESCRIPTOR_DPKEY";

  private byte scope;
  /**
   * Edges of scope 2 are those this provider marks; the default is the selected edges.
   */
  private Object marker = SELECTED_EDGES;
  private Grid grid;
  private double minimalNodeToEdgeDistance = 10;
  private boolean considerNodeLabels;
  private boolean considerEdgeLabels;
  private boolean ignoringInnerLabels;
  private boolean reroutingEnabled;
  private boolean polylineRoutingEnabled;
  private double preferredPolylineSegmentLength = 30;
  private long maximumDuration = Long.MAX_VALUE;
  private final RoutingSettings routingSettings = new RoutingSettings();
  private final LayoutDescriptor defaultDescriptor = new LayoutDescriptor();

  public byte getScope() {
    return scope;
  }

  public void setScope(byte scope) {
    this.scope = scope;
  }

  /** The same as setScope. */
  public void setFlags(byte flags) {
    setScope(flags);
  }

  /** The first stage of the sequence, the router itself. */
  public LayouterSequence firstStage() {
    return this;
  }

  /** The edge key of the provider that marks the edges of scope 2. */
  public void setMarker(Object marker) {
    this.marker = marker;
  }

  public RoutingSettings getRoutingSettings() {
    return routingSettings;
  }

  public PenaltySettings getCosts() {
    return routingSettings.getPenaltySettings();
  }

  public Grid getGrid() {
    return grid;
  }

  public void setGrid(Grid grid) {
    this.grid = grid;
  }

  public double getMinimalNodeToEdgeDistance() {
    return minimalNodeToEdgeDistance;
  }

  public void setMinimalNodeToEdgeDistance(double d) {
    this.minimalNodeToEdgeDistance = d;
  }

  /**
   * The node distance and the margin both read the node-to-edge distance, so one setter changes
   * all three.
   */
  public double getMinimalNodeDistance() {
    return minimalNodeToEdgeDistance;
  }

  /** The margin kept free around the node boxes. */
  public double getMargin() {
    return minimalNodeToEdgeDistance;
  }

  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  public void setConsiderNodeLabels(boolean b) {
    this.considerNodeLabels = b;
  }

  /**
   * Follows the node-label setting, as isCrossingEnabled follows the edge-label setting.
   */
  public boolean isLabelCrossingEnabled() {
    return considerNodeLabels;
  }

  public boolean isConsiderEdgeLabels() {
    return considerEdgeLabels;
  }

  public void setConsiderEdgeLabels(boolean b) {
    this.considerEdgeLabels = b;
  }

  public boolean isCrossingEnabled() {
    return considerEdgeLabels;
  }

  /** Whether node labels that lie inside their node are no obstacles. */
  public boolean isIgnoringInnerLabels() {
    return ignoringInnerLabels;
  }

  public void setIgnoringInnerLabels(boolean b) {
    this.ignoringInnerLabels = b;
  }

  public boolean isReroutingEnabled() {
    return reroutingEnabled;
  }

  /** With rerouting, edges whose path crosses another are routed once more at the end. */
  public void setReroutingEnabled(boolean b) {
    this.reroutingEnabled = b;
  }

  public boolean isPolylineRoutingEnabled() {
    return polylineRoutingEnabled;
  }

  public void setPolylineRoutingEnabled(boolean b) {
    this.polylineRoutingEnabled = b;
  }

  public double getPreferredPolylineSegmentLength() {
    return preferredPolylineSegmentLength;
  }

  public void setPreferredPolylineSegmentLength(double d) {
    this.preferredPolylineSegmentLength = d;
  }

  public long getMaximumDuration() {
    return maximumDuration;
  }

  /** In milliseconds; edges not routed in time keep their paths. */
  public void setMaximumDuration(long ms) {
    this.maximumDuration = ms;
  }

  /**
   * A new model is built at each call, so it reflects the routing settings at that moment.
   */
  public CostModel getCostModel() {
    return new CostModel(routingSettings.getMinimalEdgeToEdgeDistance());
  }

  public LayoutDescriptor getDefaultDescriptor() {
    return defaultDescriptor;
  }

  /**
   * The descriptor of the edge: the value of the graph provider whose string key ends in
   * EDGE_LAYOUT_DESCRIPTOR_DPKEY, else the default.
   */
  public LayoutDescriptor getDescriptor(Edge edge) {
    BoolDataProvider dp = getDescriptorProvider((Graph) edge.source().getGraph());
    Object d = dp == null ? null : dp.get(edge);
    return d instanceof LayoutDescriptor ? (LayoutDescriptor) d : defaultDescriptor;
  }

  /** The graph provider whose string key ends in EDGE_LAYOUT_DESCRIPTOR_DPKEY; null if none. */
  static BoolDataProvider getDescriptorProvider(app.graph.Graph graph) {
    for (Iterator it = graph.getDataProviderKeys().iterator(); it.hasNext(); ) {
      Object key = it.next();
      // The first matching key in the provider's key order wins.
      if (key instanceof String && ((String) key).endsWith(DESCRIPTOR_KEY_SUFFIX)) {
        return graph.getDataProvider(key);
      }
    }
    return null;
  }

  /** Self-loops are left to other routers. */
  public boolean isIgnored(Edge edge, Graph graph) {
    return edge.isSelfLoop();
  }

  public EdgeInfo getEdgeInfo(Edge edge) {
    return new EdgeInfo(edge);
  }

  /** A rough length of an edge: the Manhattan distance of its end node centres. */
  public static class EdgeInfo {
    private final double length;

    EdgeInfo(Edge edge) {
      Graph g = (Graph) edge.source().getGraph();
      Point s = g.getCenter(edge.source());
      Point t = g.getCenter(edge.target());
      // Example: centres (0, 0) and (30, 40) give 70.
      length = Math.abs(s.x - t.x) + Math.abs(s.y - t.y);
    }

    public double getLength() {
      return length;
    }
  }

  public boolean canLayout(Graph graph) {
    return graph != null;
  }

  public void doLayout(Graph graph) {
    // The test avoids overflow in now + maximumDuration; a sum that would pass Long.MAX_VALUE
    // means no deadline. A negative duration gives a deadline already past, so no edge is routed
    // and all keep their points.
    long deadline = maximumDuration >= Long.MAX_VALUE - System.currentTimeMillis()
        ? Long.MAX_VALUE : System.currentTimeMillis() + maximumDuration;
    RoutingGraph cells = new RoutingGraph();
    PolylineRouter router = new PolylineRouter(cells);
    RouteContext context = new RouteContext(graph, this);
    router.addListener(new LabelBoxRouter());
    router.addListener(new LabelCrossingStage());
    router.addListener(new PolylineLabelRouter());
    router.addListener(new PortCandidateStage());
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeBox b = graph.getNodeBox(nc.node());
      router.addPath(new Bounds(b.x, b.y, b.width, b.height), nc.node());
      // squares around the corners, where the search charges bends; up to the edge distance that
      // inner runs keep from the borders of their free space (write) keeps the bends off the corners
      double d = routingSettings.getMinimalNodeCornerDistance();
      // Corner squares are added only when the corner distance is larger than the edge distance.
      for (int k = 0; d > routingSettings.getMinimalEdgeToEdgeDistance() && k < 4; k++) {
        // k / 2 picks the left or right side and k % 2 the top or bottom. Example: box (0, 0), 100
        // by 50, d 15: squares at (-15, -15), (-15, 35), (85, -15) and (85, 35), each 30 wide.
        router.addPath(new Bounds(b.x + (k / 2) * b.width - d, b.y + (k % 2) * b.height - d, 2 * d, 2 * d),
            RouteKeys.CORNER);
      }
    }
    List rules = new ArrayList();
    LabelGroupRouter grouping = new LabelGroupRouter();
    rules.add(new EndpointIntersectionPenalty());
    rules.add(grouping);
    List edges = edgesInScope(graph);
    try {
      // The cells exist only after route, so the rules are set up after it. The flagged edges are
      // read only after grouping has set up its groups.
      router.route(context);
      for (int i = 0; i < rules.size(); i++) {
        ((AbstractCostRule) rules.get(i)).init(context);
        ((AbstractCostRule) rules.get(i)).setUpGroups(context);
      }
      // Null when no edge is flagged; each edge is then routed from its source.
      EdgeMap flagged = LabelGroupRouter.getFlaggedEdges(grouping);
      Map usage = new HashMap();
      Map paths = new HashMap();
      RouteRun.LabelRuns labelRuns = new RouteRun.LabelRuns();
      List crossing = new ArrayList();
      // Pass 0 routes the edges in scope. Pass 1 routes again the edges that crossed another in
      // pass 0; this list fills only with rerouting on.
      for (int pass = 0; pass < 2; pass++) {
        List todo = pass == 0 ? edges : crossing;
        // The deadline is checked before each edge. Edges not reached keep the path already in the
        // map, or none.
        for (int i = 0; i < todo.size() && System.currentTimeMillis() <= deadline; i++) {
          Edge e = (Edge) todo.get(i);
          // The old path comes out of the map first, so the edge does not find its own cells in
          // use.
          RoutePath old = (RoutePath) paths.remove(e);
          if (old != null) {
            // Marking with -1 would clear an axis that other paths still use in the same cell, so
            // the usage is rebuilt from the remaining paths instead.
            usage.clear();
            for (Iterator it = paths.values().iterator(); it.hasNext(); ) {
              mark(usage, (RoutePath) it.next(), 1);
            }
          }
          RouteRun run = new RouteRun(context, router, cells, e, flagged != null && flagged.getBool(e),
              rules, labelRuns, usage, deadline);
          RoutePath path = run.route();
          // A failed route keeps the earlier path.
          if (path == null) {
            path = old;
          }
          if (path != null) {
            paths.put(e, path);
            mark(usage, path, 1);
            // Only pass 0 adds to the list that pass 1 walks, so pass 1 never grows its own work.
            if (pass == 0 && reroutingEnabled && run.getCrossings() > 0) {
              crossing.add(e);
            }
          }
        }
      }
      // Only edges that have a path are written; the others keep the points they had.
      for (Iterator it = paths.keySet().iterator(); it.hasNext(); ) {
        Edge e = (Edge) it.next();
        write(graph, e, (RoutePath) paths.get(e), flagged != null && flagged.getBool(e), cells);
      }
    } finally {
      for (int i = rules.size() - 1; i >= 0; i--) {
        ((AbstractCostRule) rules.get(i)).resetGroups();
        ((AbstractCostRule) rules.get(i)).reset();
      }
      router.reset();
    }
  }

  private List edgesInScope(Graph graph) {
    // With scope 2 and no provider under the marker, no edge is in scope; likewise for scope 4
    // without the selected nodes.
    BoolDataProvider selectedEdges = graph.getDataProvider(marker);
    BoolDataProvider selectedNodes = graph.getDataProvider(SELECTED_NODES);
    List result = new ArrayList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (isIgnored(e, graph)) {
        continue;
      }
      // any other scope value routes all edges
      boolean in = scope == 2 ? selectedEdges != null && selectedEdges.getBool(e)
          : scope == 4 ? selectedNodes != null && (selectedNodes.getBool(e.source()) || selectedNodes.getBool(e.target()))
          : true;
      if (in) {
        result.add(e);
      }
    }
    return result;
  }

  // Adds (sign 1) or removes (sign -1) the axes a path uses in its cells.
  private static void mark(Map usage, RoutePath path, int sign) {
    // The first node is the start and is skipped. Each later node marks both the cell it left and
    // the cell it entered.
    for (int i = 1; i < path.size(); i++) {
      PathNode n = path.getNode(i);
      // A move through a north or south side runs vertically, so it uses the vertical axis of both
      // cells.
      int axis = n.getSide().isHorizontal() ? RouteRun.VERTICAL : RouteRun.HORIZONTAL;
      RouteData[] cells = {n.getParent() != null ? n.getParent().getData() : null, n.getData()};
      for (int k = 0; k < 2; k++) {
        if (cells[k] == null) {
          continue;
        }
        Integer old = (Integer) usage.get(cells[k]);
        int v = old == null ? 0 : old.intValue();
        // The usage per cell is a bit set of axes: sign 1 ors the axis in, and any other sign
        // clears it whatever other paths use it.
        usage.put(cells[k], new Integer(sign > 0 ? v | axis : v & ~axis));
      }
    }
  }

  /**
   * Turns the path into points: one segment per run of moves along one axis, placed in the range
   * the run's cells share (through the end node's centre at either end, else on the grid line
   * nearest to the ends' middle, or at that middle as far as the range allows), then writes them
   * as the edge's path. A flagged edge was routed from its target
   * and its point list is reversed while edge grouping runs, so it is written in that order.
   */
  private void write(Graph graph, Edge e, RoutePath path, boolean flagged, RoutingGraph cells) {
    // A flagged edge was routed from its target, so its ends swap.
    Node from = flagged ? e.target() : e.source();
    Node to = flagged ? e.source() : e.target();
    Point s = graph.getCenter(from);
    Point t = graph.getCenter(to);
    List runs = new ArrayList();
    List turnCells = new ArrayList();
    Interval shared = null;
    boolean runVertical = false;
    for (int i = 1; i < path.size(); i++) {
      PathNode n = path.getNode(i);
      boolean vertical = n.getSide().isHorizontal();
      // A change of axis closes the run. The cell of the turn is kept for corner cutting, one per
      // bend, so turnCells lines up with the bends.
      if (shared != null && vertical != runVertical) {
        runs.add(new Object[] {shared, Boolean.valueOf(runVertical)});
        turnCells.add(n.getParent().getData());
        shared = null;
      }
      runVertical = vertical;
      Interval r = n.getRange();
      // A run starts from the span of the cell it leaves. Disjoint ranges leave the earlier
      // interval, so a run never gets an empty range.
      shared = shared == null ? intersect(r, n.getParent().getData().getSpan(!vertical))
          : intersect(shared, r);
    }
    // A path with only its start node gives no run, and the edge keeps its points.
    if (shared == null) {
      return;
    }
    runs.add(new Object[] {shared, Boolean.valueOf(runVertical)});
    double[] coord = new double[runs.size()];
    for (int j = 0; j < runs.size(); j++) {
      Interval in = (Interval) ((Object[]) runs.get(j))[0];
      boolean v = ((Boolean) ((Object[]) runs.get(j))[1]).booleanValue();
      // the first (last) bend lies the minimal first (last) segment length beyond the end node's
      // box where the run allows; a flagged edge's path starts at its target
      if (j == 1 && j < runs.size() - 1) {
        in = beyond(in, path.getNode(1).getSide(), graph.getNodeBox(from), flagged
            ? routingSettings.getMinimalLastSegmentLength() : routingSettings.getMinimalFirstSegmentLength());
      }
      // With three runs, run 1 is both the first-bend and the last-bend run, and both limits apply
      // in turn.
      if (j > 0 && j == runs.size() - 2) {
        in = beyond(in, path.getNode(path.size() - 1).getSide().mirror(), graph.getNodeBox(to), flagged
            ? routingSettings.getMinimalFirstSegmentLength() : routingSettings.getMinimalLastSegmentLength());
      }
      // These are the end centres on the run's cross axis: x for a vertical run, y for a
      // horizontal one.
      double sv = v ? s.x : s.y;
      double tv = v ? t.x : t.y;
      RouteSnapshot snap = path.getNode(path.size() - 1).getData().getSnapshot();
      // inner runs keep the edge distance from the free space's borders where it allows
      double d = Math.min(routingSettings.getMinimalEdgeToEdgeDistance(), in.getLength() / 2);
      Interval inner = new Interval(in.getMin() + d, in.getMax() - d);
      // The middle of the ends, clamped into the inner range.
      double preferred = Math.max(inner.getMin(), Math.min(inner.getMax(), (sv + tv) / 2));
      // An end run goes through its node's centre only when the centre lies in its range.
      // Otherwise the snapshot of the last node's cell places it, if there is one.
      coord[j] = j == 0 && in.getMin() <= sv && sv <= in.getMax() ? sv
          : j == runs.size() - 1 && in.getMin() <= tv && tv <= in.getMax() ? tv
          : snap != null ? snap.place(inner, preferred, v) : preferred;
    }
    List points = new ArrayList();
    boolean v0 = ((Boolean) ((Object[]) runs.get(0))[1]).booleanValue();
    // The first point lies on the first run at the start centre's other coordinate.
    points.add(v0 ? new Point(coord[0], s.y) : new Point(s.x, coord[0]));
    for (int j = 0; j + 1 < runs.size(); j++) {
      boolean v = ((Boolean) ((Object[]) runs.get(j))[1]).booleanValue();
      // Bend j is where run j meets run j + 1. For a vertical run j, its x is coord[j] and its y
      // is coord[j + 1].
      points.add(v ? new Point(coord[j], coord[j + 1]) : new Point(coord[j + 1], coord[j]));
    }
    boolean vl = ((Boolean) ((Object[]) runs.get(runs.size() - 1))[1]).booleanValue();
    points.add(vl ? new Point(coord[runs.size() - 1], t.y) : new Point(t.x, coord[runs.size() - 1]));
    if (polylineRoutingEnabled) {
      points = cutCorners(points, turnCells);
    }
    Point first = (Point) points.get(0);
    Point last = (Point) points.get(points.size() - 1);
    PointSequence seq = graph.getEdgePoints(e);
    // The end points are stored relative to the end centres. Only the points between them become
    // bends.
    seq.setSourcePoint(new Point(first.x - s.x, first.y - s.y));
    seq.setTargetPoint(new Point(last.x - t.x, last.y - t.y));
    seq.clear();
    for (int i = 1; i + 1 < points.size(); i++) {
      seq.addPoint((Point) points.get(i));
    }
  }

  /**
   * The part of the interval at least length beyond the box's side; where none is, the end of the
   * interval nearest to it.
   */
  private static Interval beyond(Interval in, PlacementSide side, Bounds box, double length) {
    // Example: EAST side, box x 0 and width 100, length 20: range [110, 200] gives [120, 200], and
    // range [50, 80] gives [80, 80].
    if (side == PlacementSide.EAST || side == PlacementSide.SOUTH) {
      double min = (side == PlacementSide.EAST ? box.x + box.width : box.y + box.height) + length;
      return new Interval(Math.min(in.getMax(), Math.max(in.getMin(), min)), in.getMax());
    }
    double max = (side == PlacementSide.WEST ? box.x : box.y) - length;
    return new Interval(in.getMin(), Math.max(in.getMin(), Math.min(in.getMax(), max)));
  }

  private static Interval intersect(Interval a, Interval b) {
    double lo = Math.max(a.getMin(), b.getMin());
    double hi = Math.min(a.getMax(), b.getMax());
    // Disjoint intervals return a rather than an empty interval.
    return lo <= hi ? new Interval(lo, hi) : a;
  }

  /**
   * Replaces each bend by a diagonal segment of up to the preferred length that stays inside the
   * bend's cell and takes at most half of each adjacent segment.
   */
  private List cutCorners(List points, List turnCells) {
    List result = new ArrayList();
    result.add(points.get(0));
    for (int i = 1; i + 1 < points.size(); i++) {
      Point p = (Point) points.get(i - 1);
      Point b = (Point) points.get(i);
      Point n = (Point) points.get(i + 1);
      Bounds cell = ((RouteData) turnCells.get(i - 1)).getBounds();
      // Example: preferred length 30 allows about 21.2 along each leg, so the diagonal is 30 long;
      // legs of 20 and 50 cap d at 10.
      double d = Math.min(preferredPolylineSegmentLength / Math.sqrt(2),
          Math.min(p.distance(b), n.distance(b)) / 2);
      d = Math.min(d, room(cell, b, p));
      d = Math.min(d, room(cell, b, n));
      // The negated test also keeps the bend square when d is NaN.
      if (!(d > 1e-6)) {
        result.add(b);
        continue;
      }
      result.add(toward(b, p, d));
      result.add(toward(b, n, d));
    }
    result.add(points.get(points.size() - 1));
    return result;
  }

  // How far the cell reaches from b toward q along the axis from b to q.
  private static double room(Bounds cell, Point b, Point q) {
    if (q.x > b.x) {
      return cell.x + cell.width - b.x;
    }
    if (q.x < b.x) {
      return b.x - cell.x;
    }
    // A leg with equal x is measured along y.
    return q.y > b.y ? cell.y + cell.height - b.y : b.y - cell.y;
  }

  private static Point toward(Point b, Point q, double d) {
    double len = b.distance(q);
    // len is never zero here, because cutCorners calls this only with d above 1e-6, which needs
    // both legs longer than zero.
    return new Point(b.x + (q.x - b.x) * d / len, b.y + (q.y - b.y) * d / len);
  }
}
