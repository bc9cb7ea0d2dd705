package layout.router.polyline;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.geom.Bounds;
import app.geom.Point;
import app.layout.PlacementSide;
import app.layout.router.polyline.PenaltySettings;
import app.layout.router.polyline.RoutingSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * The search for the cheapest path of one edge over the cells of the routing graph. A path moves
 * from a cell to a side neighbour; a step costs the distance between the cell centres in units of
 * LENGTH_UNIT, plus the bend cost when it turns (and a tenth of the node crossing cost for each
 * minimal distance the bend breaks, see bendPenalty, or when it enters the end box from a square
 * around a node corner), the node crossing cost when it enters a foreign node's box (a tenth of
 * it in a node's margin), the label cost times the factor of each label on the cell, the crossing
 * cost when it crosses a segment of an already routed edge, and what the cost rules add. The
 * search starts in the cell of the start node's centre and ends in a cell of the end node's box.
 */
class RouteRun implements RouteOwner {
  private static final PlacementSide[] SIDES = {
      PlacementSide.NORTH, PlacementSide.EAST, PlacementSide.SOUTH, PlacementSide.WEST};
  static final double LENGTH_UNIT = 10;
  /**
   * Bits of the usage values per cell: 1 marks a horizontal segment, 2 a vertical one, 3 both. A
   * step is charged for crossing when it enters a cell that holds the perpendicular bit.
   */
  static final int HORIZONTAL = 1;
  static final int VERTICAL = 2;

  private final RouteContext context;
  private final PolylineRouter router;
  private final RoutingGraph graph;
  private final Edge edge;
  private final Node from;
  private final Node to;
  private final List rules;
  private final List filters = new ArrayList();
  private final Paths routingPaths = new Paths();
  private final LabelRuns labelRuns;
  private final Map usage;
  private final long deadline;
  private final double weight;
  private final double firstLength;
  private final double lastLength;
  private double logged;
  private int crossings;

  RouteRun(RouteContext context, PolylineRouter router, RoutingGraph graph, Edge edge, boolean reversed,
      List rules, LabelRuns labelRuns, Map usage, long deadline) {
    this.context = context;
    this.router = router;
    this.graph = graph;
    this.edge = edge;
    this.from = reversed ? edge.target() : edge.source();
    this.to = reversed ? edge.source() : edge.target();
    this.rules = rules;
    this.labelRuns = labelRuns;
    this.usage = usage;
    this.deadline = deadline;
    // Examples: 20000 cells give 1.201, and 100000 or more give 2.001.
    this.weight = 1.001 + Math.min(1, graph.getCellCount() / 100000.0);
    // a reversed run starts at the edge's target, where the edge's last segment lies
    RoutingSettings settings = context.getSettings().getRoutingSettings();
    this.firstLength = reversed ? settings.getMinimalLastSegmentLength() : settings.getMinimalFirstSegmentLength();
    this.lastLength = reversed ? settings.getMinimalFirstSegmentLength() : settings.getMinimalLastSegmentLength();
  }

  Edge getEdge() {
    return edge;
  }

  EdgeCursor getEdges() {
    EdgeList list = new EdgeList();
    list.add(edge);
    return list.edges();
  }

  /** The obstacle entry of the start node. */
  RouteEntry getSource() {
    return router.getPath(from);
  }

  /** The obstacle entry of the end node. */
  RouteEntry getTarget() {
    return router.getPath(to);
  }

  List getFilters() {
    return filters;
  }

  LayouterSequence getSettings() {
    return context.getSettings();
  }

  RoutingSettings getSearch() {
    return context.getSettings().getRoutingSettings();
  }

  Paths getRoutingPaths() {
    return routingPaths;
  }

  LabelRuns getLabelRuns() {
    return labelRuns;
  }

  /** Whether the cell lies in the margin of the start node. */
  boolean isExcludedSource(RouteData data) {
    return contains(data.get(RouteKeys.EXCLUDED_SOURCES), from);
  }

  /** Whether the cell lies in the margin of the end node. */
  boolean isExcludedTarget(RouteData data) {
    // The end node's own EXCLUDED_SOURCES list counts as well, not only EXCLUDED_TARGETS.
    return contains(data.get(RouteKeys.EXCLUDED_TARGETS), to) || contains(data.get(RouteKeys.EXCLUDED_SOURCES), to);
  }

  int getCrossings() {
    return crossings;
  }

  /**
   * Only the sum is kept. reason and heuristic do not change it.
   */
  void log(String reason, double cost, boolean heuristic) {
    logged += cost;
  }

  private static boolean contains(Object list, Object o) {
    return list instanceof List && ((List) list).contains(o);
  }

  /**
   * Runs the rules' hooks around the search and returns the path found; null when there is none
   * or the time is up.
   */
  RoutePath route() {
    // Each rule runs all four setup hooks before the next rule starts. Teardown later also runs in
    // rule order, not in reverse.
    for (int i = 0; i < rules.size(); i++) {
      AbstractCostRule rule = (AbstractCostRule) rules.get(i);
      rule.selectGroup(this);
      rule.attach(this);
      rule.prepare(this);
      rule.relocateLabels(this);
    }
    RoutePath path = search();
    // The path is stored before the teardown hooks run so rules can read it. A failed search
    // leaves any path stored earlier for this edge in place.
    if (path != null) {
      routingPaths.put(edge, path);
      labelRuns.put(edge, path);
    }
    List settled = new ArrayList();
    for (int i = 0; i < rules.size(); i++) {
      AbstractCostRule rule = (AbstractCostRule) rules.get(i);
      rule.placeLabelsOfSelected(this);
      rule.layoutGroupLabels(this);
      // All rules share one settled list, so each rule sees the groups added by the rules before
      // it.
      rule.addGroupLabels(settled);
      rule.detach(this);
    }
    return path;
  }

  private RoutePath search() {
    app.layout.Graph g = context.getGraph();
    Point s = g.getCenter(from);
    Point t = g.getCenter(to);
    RouteData start = graph.getCell(s.x, s.y);
    // The start node's centre lies outside the routing area.
    if (start == null) {
      return null;
    }
    PenaltySettings costs = getSettings().getCosts();
    byte monotonic = getSearch().getMonotonicRestriction();
    PathNode root = new PathNode(start);
    root.setTerminal(isEnd(start));
    // The root has no side, so its range is the cell's y extent.
    root.setRange(start.getSpan(true));
    Bounds begin = g.getNodeBox(from);
    Bounds end = g.getNodeBox(to);
    // With no side, the estimate counts one bend only when the end box is off in both axes.
    root.setEstimate(estimate(start, null, end, costs.getBendCost()));
    filter(root, (byte) 0);
    PriorityQueue queue = new PriorityQueue(64, new PathComparator(this));
    queue.add(entry(root));
    // A node may be queued several times. Copies polled after the first are dropped through
    // closed, which relies on PathNode equality.
    Set closed = new HashSet();
    Map best = new HashMap();
    int expanded = 0;
    while (!queue.isEmpty()) {
      PathNode n = ((RouteEntry) queue.poll()).getCost();
      if (!closed.add(n)) {
        continue;
      }
      // The test runs on poll, not on generation, so a cheaper end node queued later can still
      // win. Every rule must accept the node; a rejected end node lets the search go on.
      if (n.isTerminal() && applicable(n)) {
        return toPath(n);
      }
      // The clock is read only every 256 expansions, first at the 256th.
      if ((++expanded & 255) == 0 && System.currentTimeMillis() > deadline) {
        return null;
      }
      for (int k = 0; k < SIDES.length; k++) {
        PlacementSide side = SIDES[k];
        // The path never steps straight back through the side it came in.
        if (n.getSide() != null && side == n.getSide().mirror()) {
          continue;
        }
        // A north or south move crosses a horizontal side, so it runs vertically.
        boolean vertical = side.isHorizontal();
        // Bit 1 forbids vertical moves away from the target's y, bit 2 horizontal moves away from
        // its x, both measured from the node centres. Example: start y 100 and target y 40 forbid
        // SOUTH. With equal coordinates, neither direction is forbidden.
        if (((monotonic & 1) != 0 && vertical && goesAway(side, s.y, t.y))
            || ((monotonic & 2) != 0 && !vertical && goesAway(side, s.x, t.x))) {
          continue;
        }
        RouteData c = graph.getNeighbor(n.getData(), side);
        if (c == null) {
          continue;
        }
        PathNode m = new PathNode(c);
        m.setParent(n);
        m.setSide(side);
        m.setTerminal(isEnd(c));
        m.setRange(c.getSpan(!vertical));
        // Once any bend happened this stays true. bendPenalty uses it to find the end of the first
        // run.
        m.setDirectionChanged(n.isDirectionChanged() || (n.getSide() != null && n.getSide() != side));
        // Example: centres at y 15 and y 45 give 30, which is 3 units.
        double length = vertical
            ? Math.abs(center(c, false) - center(n.getData(), false))
            : Math.abs(center(c, true) - center(n.getData(), true));
        double step = length / LENGTH_UNIT + cellCost(c, vertical, costs);
        // A bend and a corner entry are not both charged this way: bendPenalty already adds the
        // corner share when n lies in a corner square.
        if (n.getSide() != null && n.getSide() != side) {
          step += costs.getBendCost() + bendPenalty(n, side, begin, end, costs.getNodeCrossingCost() / 10);
        } else if (m.isTerminal() && !n.isTerminal() && inCorner(n.getData())) {
          // nor does the path reach the end box next to a corner
          step += costs.getNodeCrossingCost() / 10;
        }
        // The coordinate is the centre of the extent across the move, and the span is the cell's
        // extent along it.
        SegmentCost sc = new SegmentCost(step, m.getRange().getCenter(), vertical);
        sc.setSpan(c.getSpan(vertical));
        m.setSegmentCost(sc);
        // Filters run before the rules so that the excluded mark they set is seen below.
        filter(m, (byte) (m.isTerminal() ? 2 : 1));
        for (int i = 0; i < rules.size(); i++) {
          AbstractCostRule rule = (AbstractCostRule) rules.get(i);
          // An excluded node skips the rule cost but still pays the label penalty.
          if (!m.isExcluded()) {
            step += rule.getCost(m);
          }
          step += rule.getLabelPenalty(m);
        }
        // The step cost includes the rule costs.
        m.setCost(step);
        m.setTotalCost(n.getTotalCost() + step);
        m.setEstimate(estimate(c, side, end, costs.getBendCost()));
        Double known = (Double) best.get(m);
        // A queued copy of equal cost is enough; the new node is not queued.
        if (closed.contains(m) || (known != null && known.doubleValue() <= m.getTotalCost())) {
          continue;
        }
        best.put(m, new Double(m.getTotalCost()));
        queue.add(entry(m));
      }
    }
    // The end box cannot be reached under the restrictions.
    return null;
  }

  /**
   * The penalty of a bend in the cell of n toward side, charged as for a foreign node's margin for
   * each minimal distance it breaks: the cell reaches less than the minimal first segment length
   * beyond the start box and ends the first run; the run it starts heads into the end box and the
   * cell reaches less than the minimal last segment length before it; it lies in a square around
   * a node corner.
   */
  private double bendPenalty(PathNode n, PlacementSide side, Bounds start, Bounds end, double penalty) {
    // Example: a node crossing cost of 50 makes the penalty 5, at most 15 per bend.
    Bounds b = n.getData().getBounds();
    double cost = 0;
    // n has a side here, since bends are charged only after a first move. Example: start box x 0
    // to 50, entered eastward, cell x 50 to 60, reach 10. With a first length of 20, this is
    // charged.
    if (!n.isDirectionChanged() && reach(b, n.getSide(), start) < firstLength) {
      cost += penalty;
    }
    // The cell overlaps the end box across the new direction.
    boolean across = side.isHorizontal()
        ? b.x < end.x + end.width && end.x < b.x + b.width
        : b.y < end.y + end.height && end.y < b.y + b.height;
    // Example heading south: cell y 0 to 10, end box y 15 to 40. The box reaches 30 past the cell
    // and the cell top lies 15 above the box top. With a last length of 20, this is charged.
    if (across && reach(end, side, b) > 0 && reach(b, side.mirror(), end) < lastLength) {
      cost += penalty;
    }
    return inCorner(n.getData()) ? cost + penalty : cost;
  }

  private boolean inCorner(RouteData cell) {
    List entries = graph.getEntries(cell);
    for (int i = 0; entries != null && i < entries.size(); i++) {
      if (((RouteEntry) entries.get(i)).getOwner() == RouteKeys.CORNER) {
        return true;
      }
    }
    return false;
  }

  // How far a reaches beyond the given side of b.
  private static double reach(Bounds a, PlacementSide side, Bounds b) {
    // Positive when a sticks out past that side of b. Example: a x 0 to 60, b x 0 to 50, EAST
    // gives 10.
    return side == PlacementSide.EAST ? a.x + a.width - b.x - b.width
        : side == PlacementSide.WEST ? b.x - a.x
        : side == PlacementSide.SOUTH ? a.y + a.height - b.y - b.height : b.y - a.y;
  }

  private static boolean goesAway(PlacementSide side, double s, double t) {
    boolean positive = side == PlacementSide.SOUTH || side == PlacementSide.EAST;
    return positive ? t < s : t > s;
  }

  private boolean isEnd(RouteData cell) {
    return contains(cell.get(RouteKeys.TARGETS), to);
  }

  private boolean applicable(PathNode n) {
    for (int i = 0; i < rules.size(); i++) {
      if (!((AbstractCostRule) rules.get(i)).isApplicable(n)) {
        return false;
      }
    }
    return n.getOrigin() != null;
  }

  private void filter(PathNode n, byte state) {
    for (int i = 0; i < filters.size(); i++) {
      ((PenaltyRule) filters.get(i)).filter(n, this, state);
    }
  }

  private RouteEntry entry(PathNode n) {
    // The cell's bounds serve only as the item's box; ordering uses the node.
    RouteEntry e = new RouteEntry(n.getData().getBounds(), n);
    e.setCost(n);
    return e;
  }

  private static double center(RouteData c, boolean x) {
    return x ? c.getBounds().x + c.getBounds().width / 2 : c.getBounds().y + c.getBounds().height / 2;
  }

  /**
   * A lower bound of the rest of the path: the distance from the cell's centre to the end box, and
   * a bend for each turn the path must still take, from the side of the box's ranges the cell lies
   * and the direction it was entered in. It is weighted by 1.001, so that of equal keys the node
   * nearer the end comes first, and more on large routing graphs (up to 2 from 100000 cells on), so
   * that their search stays short at the price of a path that may cost a little more.
   */
  private double estimate(RouteData c, PlacementSide side, Bounds end, double bendCost) {
    double cx = center(c, true);
    double cy = center(c, false);
    Bounds b = c.getBounds();
    // +1 when the end box lies wholly east (or south) of the cell, -1 wholly west (or north), 0
    // when they overlap.
    int dx = b.x + b.width < end.x ? 1 : b.x > end.x + end.width ? -1 : 0;
    int dy = b.y + b.height < end.y ? 1 : b.y > end.y + end.height ? -1 : 0;
    // The Manhattan gap from the centre to the box, 0 inside it. Example: centre (5,5), box x 20
    // to 40, y 0 to 10 gives 15, which is 1.5 units.
    double length = Math.max(0, Math.max(end.x - cx, cx - end.x - end.width))
        + Math.max(0, Math.max(end.y - cy, cy - end.y - end.height));
    int bends;
    if (side == null) {
      bends = dx != 0 && dy != 0 ? 1 : 0;
    } else {
      boolean vertical = side.isHorizontal();
      int along = vertical ? dy : dx;
      int across = vertical ? dx : dy;
      int heading = side == PlacementSide.SOUTH || side == PlacementSide.EAST ? 1 : -1;
      // Heading east with the box wholly west needs two bends. With the box ahead but off to the
      // north or south, it needs one.
      bends = along == -heading ? 2 : across != 0 ? 1 : 0;
    }
    return (length / LENGTH_UNIT + bends * bendCost) * weight;
  }

  // Costs of entering the cell: foreign nodes and their margins, labels, and crossed edges.
  private double cellCost(RouteData c, boolean vertical, PenaltySettings costs) {
    double cost = 0;
    // A foreign node's box wins over its margin, so a cell is never charged both. The start and
    // end nodes are never charged.
    if (hasOther(c.get(RouteKeys.SOURCES))) {
      cost += costs.getNodeCrossingCost();
    } else if (hasOther(c.get(RouteKeys.EXCLUDED_SOURCES))) {
      cost += costs.getNodeCrossingCost() / 10;
    }
    cost += labelCost(c.get(RouteKeys.LABELS), c.get(RouteKeys.LABEL_COSTS), costs);
    cost += labelCost(c.get(RouteKeys.LABEL_ROUTES), c.get(RouteKeys.EDGE_LABEL_COSTS), costs);
    Integer used = (Integer) usage.get(c);
    // A vertical step pays when the cell already holds a horizontal segment, and the reverse.
    if (used != null && (used.intValue() & (vertical ? HORIZONTAL : VERTICAL)) != 0) {
      cost += costs.getCrossingCost();
    }
    return cost;
  }

  private boolean hasOther(Object nodes) {
    if (!(nodes instanceof List)) {
      return false;
    }
    List list = (List) nodes;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) != from && list.get(i) != to) {
        return true;
      }
    }
    return false;
  }

  // The labels of the routed edge itself cost nothing.
  private double labelCost(Object labels, Object factors, PenaltySettings costs) {
    if (!(labels instanceof List) || !(factors instanceof List)) {
      return 0;
    }
    List l = (List) labels;
    List f = (List) factors;
    double cost = 0;
    // The lists pair by index, and extra entries in the longer one are ignored.
    for (int i = 0; i < l.size() && i < f.size(); i++) {
      if (l.get(i) instanceof app.layout.EdgeLabelLayout
          && context.getGraph().edgeOf((app.layout.EdgeLabelLayout) l.get(i)) == edge) {
        continue;
      }
      // Example: factor 0.5 and label cost 20 add 10.
      cost += ((Double) f.get(i)).doubleValue() * costs.getLabelCost();
    }
    return cost;
  }

  private RoutePath toPath(PathNode goal) {
    List nodes = new ArrayList();
    // Inserting at the front puts the start node first.
    for (PathNode n = goal; n != null; n = n.getParent()) {
      nodes.add(0, n);
    }
    // The count starts at 1 because the root entered through no side. It uses the same crossing
    // test as cellCost.
    for (int i = 1; i < nodes.size(); i++) {
      PathNode n = (PathNode) nodes.get(i);
      boolean vertical = n.getSide().isHorizontal();
      Integer used = (Integer) usage.get(n.getData());
      if (used != null && (used.intValue() & (vertical ? HORIZONTAL : VERTICAL)) != 0) {
        crossings++;
      }
    }
    return new RoutePath(edge, nodes, goal.getTotalCost());
  }

  /** The paths of a run by edge. */
  static class Paths {
    private final Map map = new HashMap();

    RoutePath get(Edge e) {
      return (RoutePath) map.get(e);
    }

    void put(Edge e, RoutePath p) {
      map.put(e, p);
    }
  }

  /** The paths found so far in a layout, by edge, and their label sets. */
  static class LabelRuns {
    private final Map paths = new HashMap();
    private final Map sets = new HashMap();

    RoutePath getLabelPath(Edge e) {
      return (RoutePath) paths.get(e);
    }

    /**
     * null while the edge has no path.
     */
    LabelSet getLabelSet(Edge e) {
      RoutePath p = getLabelPath(e);
      return p == null ? null : forPath(p);
    }

    /**
     * Sets are cached per path object, so a new path for an edge gets a fresh set.
     */
    LabelSet forPath(RoutePath p) {
      LabelSet s = (LabelSet) sets.get(p);
      if (s == null) {
        s = new LabelSet(p);
        sets.put(p, s);
      }
      return s;
    }

    void put(Edge e, RoutePath p) {
      paths.put(e, p);
    }
  }
}
