package app.layout.orthogonal;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PortCandidate;
import app.layout.grouping.LayoutSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;

/**
 * Routes edges orthogonally around the node boxes.
 * <p>
 * Each edge in scope gets the cheapest path over a sparse grid whose lines are the node borders,
 * the borders grown by the clearance limit, the midlines of narrow gaps, the edge ends and the
 * tracks at and next to the segments routed before. The cost is the length plus a penalty per
 * bend; segments inside a grown node box or closer than the spacing to a parallel segment routed
 * before cost extra, and segments through another node box are not allowed, except through the
 * group nodes that hold an end of the edge. Edges at marked nodes and edges with port candidates
 * go first; a fixed port candidate gives the end point. The path starts at the
 * source port (the current source point when it lies in the box, else the centre), leaves the box
 * straight through one side and enters the target box the same way.
 * <p>
 * Self-loops get a loop around the upper right corner of their node. Edges for which no path exists
 * (for example between overlapping nodes) keep their path.
 */
public class OrthogonalEdgeRouter extends Config {
    /** Guard flag of the router's helpers; always 0. */
    public static final int state = 0;

    /**
     * Coordinates closer than this count as equal: grid lines merge, ends snap to lines and
     * borders match.
     */
    private static final double EPS = 1e-6;
    /**
     * Saving one bend is worth up to 20 units of extra length.
     */
    private static final double BEND_COST = 20;
    /** Extra cost per unit of length inside the clearance of a node box. */
    private static final double CLEARANCE_COST = 1;
    /** Extra cost per unit of length closer than the spacing to a parallel segment routed before. */
    private static final double OVERLAP_COST = 2;
    /** Directions: 0 right, 1 down, 2 left, 3 up. */
    private static final int[] DX = {1, 0, -1, 0};
    private static final int[] DY = {0, 1, 0, -1};

    /**
     * Default clearance; it also sets the gap width below which borderLines adds a midline (2 *
     * limit).
     */
    private int limit = 10;
    /** The graph being routed, while doLayout runs. */
    private Graph current;
    /** The group hierarchy of the graph being routed, or null when it has no groups. */
    private LayoutSnapshot hierarchy;
    /** The groups holding an end of the edge being routed: the edge may cross them. */
    private final Set enclosing = new HashSet();

    // the grid of the edge being routed: segment (i, j)-(i+1, j) is horizontal index i * ny + j,
    // segment (i, j)-(i, j+1) is vertical index i * ny + j
    private double[] xs;
    /**
     * Sorted and distinct, from unique(); index j of ys pairs with index i of xs as point i * ny +
     * j.
     */
    private double[] ys;
    private int ny;
    private boolean[] hBlocked;
    private boolean[] vBlocked;
    private double[] hExtra;
    private double[] vExtra;

    public OrthogonalEdgeRouter() {
    }

    /** The clearance kept between a route and the node boxes it passes, where there is room. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean canLayout(Graph graph) {
        return true;
    }

    /**
     * Runs the child layouter, if any, then routes the edges in scope in the order of
     * {@link EdgeOrdering}: edges at marked nodes and edges with port candidates first.
     */
    public void doLayout(Graph graph) {
        // The child runs first so the routes are built on the boxes it leaves.
        layoutChild(graph);
        // Set before ordering: EdgeOrdering gets this router, and isMarked reads current.
        current = graph;
        hierarchy = LayoutSnapshot.hasGroups(graph) ? new LayoutSnapshot(graph) : null;
        try {
            EdgeList scope = new EdgeList();
            Edge[] edges = graph.getEdgeArray();
            for (int k = 0; k < edges.length; k++) {
                if (inScope(graph, edges[k])) {
                    scope.add(edges[k]);
                }
            }
            // Bounding boxes {minX, minY, maxX, maxY} of every segment placed so far; each edge is
            // penalised near the ones before it, so the order changes the result.
            List routed = new ArrayList();
            for (EdgeCursor c = new EdgeOrdering(graph, scope, this).sortedEdges().cursor(); c.ok(); c.next()) {
                route(graph, c.edge(), routed);
            }
        } finally {
            current = null;
            if (hierarchy != null) {
                hierarchy.release();
                hierarchy = null;
            }
        }
    }

    /** True if the node is marked under the selected-nodes key in the run under way. */
    public boolean isMarked(Node n) {
        // Outside doLayout, or with no provider under nodesKey, every node counts as unmarked.
        BoolDataProvider dp = current == null ? null : current.getDataProvider(nodesKey);
        return dp != null && dp.getBool(n);
    }

    private void route(Graph graph, Edge e, List routed) {
        Point s = port(graph.getNodeBox(e.source()), candidatePoint(graph, e, true));
        Point t = port(graph.getNodeBox(e.target()), candidatePoint(graph, e, false));
        // Rebuilt for each edge from the ancestors of both ends, walked up until groupOf gives
        // null.
        enclosing.clear();
        for (Node g = hierarchy == null ? null : hierarchy.groupOf(e.source()); g != null; g = hierarchy.groupOf(g)) {
            enclosing.add(g);
        }
        for (Node g = hierarchy == null ? null : hierarchy.groupOf(e.target()); g != null; g = hierarchy.groupOf(g)) {
            enclosing.add(g);
        }
        List path = e.isSelfLoop() ? loop(graph.getNodeBox(e.source()), s, t) : route(graph, e, s, t, routed);
        // An edge with no path keeps its points and adds nothing to routed.
        if (path == null) {
            return;
        }
        path = simplify(path);
        graph.setSourcePoint(e, s);
        graph.setTargetPoint(e, t);
        // The path holds s and t at its ends; only the points between them become bends.
        graph.setPoints(e, path.subList(1, path.size() - 1));
        for (int i = 1; i < path.size(); i++) {
            Point a = (Point) path.get(i - 1);
            Point b = (Point) path.get(i);
            // Stored as a normalised box: (5, 10)-(5, 2) becomes {5, 2, 5, 10}.
            routed.add(new double[] {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)});
        }
    }

    /**
     * The cheapest fixed port candidate of the end (offset from the centre), which is then marked
     * used, else the current end point.
     */
    private static Point candidatePoint(Graph graph, Edge e, boolean source) {
        // A null collection counts as no candidates.
        Collection candidates = PortCandidateUtil.getCandidates(graph, e, source);
        PortCandidate best = null;
        for (Iterator it = candidates == null ? null : candidates.iterator(); it != null && it.hasNext();) {
            PortCandidate pc = (PortCandidate) it.next();
            // Only fixed candidates count; among equal costs the first one found wins.
            if (pc.isFixed() && (best == null || pc.getCost() < best.getCost())) {
                best = pc;
            }
        }
        if (best == null) {
            return source ? graph.getSourcePoint(e) : graph.getTargetPoint(e);
        }
        best.setUsed(true);
        NodeBox b = graph.getNodeBox(source ? e.source() : e.target());
        return new Point(b.getCenterX() + best.getXOffset(), b.getCenterY() + best.getYOffset());
    }

    private boolean inScope(Graph graph, Edge e) {
        // Mode 2: edges marked true under value. Mode 4: edges with an end marked under nodesKey.
        // Any other mode: all edges.
        if (mode == 2) {
            BoolDataProvider dp = graph.getDataProvider(value);
            return dp != null && dp.getBool(e);
        }
        if (mode == 4) {
            BoolDataProvider dp = graph.getDataProvider(nodesKey);
            return dp != null && (dp.getBool(e.source()) || dp.getBool(e.target()));
        }
        return true;
    }

    /** The given end point when it lies on or in the box, else the box centre. */
    private static Point port(NodeBox b, Point p) {
        // EPS lets a point on the border count as inside.
        if (p.x >= b.x - EPS && p.x <= b.x + b.width + EPS && p.y >= b.y - EPS && p.y <= b.y + b.height + EPS) {
            return p;
        }
        return new Point(b.getCenterX(), b.getCenterY());
    }

    private List loop(NodeBox b, Point s, Point t) {
        // Example: box x 0, width 30, y 0 and limit 10 give right 40, top -10, so the path is s,
        // (40, s.y), (40, -10), (t.x, -10), t. The grid and the other boxes are not consulted.
        double right = b.x + b.width + limit;
        double top = b.y - limit;
        List path = new ArrayList();
        path.add(s);
        path.add(new Point(right, s.y));
        path.add(new Point(right, top));
        path.add(new Point(t.x, top));
        path.add(t);
        return path;
    }

    /**
     * Where the ray from p in direction d leaves the box, or null when the ray would run along the
     * border.
     */
    private static Point exit(NodeBox b, Point p, int d) {
        Point x;
        boolean onBorder;
        // Even directions are horizontal, odd ones vertical.
        if (d % 2 == 0) {
            x = new Point(d == 0 ? b.x + b.width : b.x, p.y);
            onBorder = Math.abs(p.y - b.y) < EPS || Math.abs(p.y - b.y - b.height) < EPS;
        } else {
            x = new Point(p.x, d == 1 ? b.y + b.height : b.y);
            onBorder = Math.abs(p.x - b.x) < EPS || Math.abs(p.x - b.x - b.width) < EPS;
        }
        // A corner point already on the exit side is at distance 0 from x and is returned, so it
        // may leave through either side meeting there.
        return onBorder && x.distanceTo(p) > EPS ? null : x;
    }

    /**
     * Searches a window around the two end boxes; the window grows while it holds no path and does
     * not yet hold all node boxes with room around them. Returns the full path or null.
     */
    private List route(Graph graph, Edge e, Point s, Point t, List routed) {
        NodeBox sb = graph.getNodeBox(e.source());
        NodeBox tb = graph.getNodeBox(e.target());
        Node[] nodes = graph.getNodeArray();
        // Room around every box for the clearance, one spacing and one unit more.
        double room = limit + spacing + 1;
        double[] all = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int k = 0; k < nodes.length; k++) {
            NodeBox b = graph.getNodeBox(nodes[k]);
            all[0] = Math.min(all[0], b.x - room);
            all[1] = Math.min(all[1], b.y - room);
            all[2] = Math.max(all[2], b.x + b.width + room);
            all[3] = Math.max(all[3], b.y + b.height + room);
        }
        // Example: limit 10 and spacing 5 give room 16 and margins 52, 208, 832 and so on. The
        // loop ends once a path is found or the window holds every grown box; the first path found
        // is kept.
        for (double margin = 2 * room + BEND_COST; ; margin *= 4) {
            double[] window = {Math.min(sb.x, tb.x) - margin, Math.min(sb.y, tb.y) - margin,
                Math.max(sb.x + sb.width, tb.x + tb.width) + margin, Math.max(sb.y + sb.height, tb.y + tb.height) + margin};
            buildGrid(graph, nodes, s, t, routed, window);
            List path = search(sb, tb, s, t);
            if (path != null || window[0] <= all[0] && window[1] <= all[1] && window[2] >= all[2] && window[3] >= all[3]) {
                return path;
            }
        }
    }

    /** A* over (grid point, direction) states of the current grid; returns the full path or null. */
    private List search(NodeBox sb, NodeBox tb, Point s, Point t) {
        // State = point index * 4 + direction of arrival.
        int states = xs.length * ny * 4;
        double[] dist = new double[states];
        Arrays.fill(dist, Double.MAX_VALUE);
        int[] prev = new int[states];
        boolean[] done = new boolean[states];
        Heap heap = new Heap();
        for (int d = 0; d < 4; d++) {
            Point x = exit(sb, s, d);
            if (x != null) {
                int state = pointIndex(x) * 4 + d;
                // Leaving the box costs the straight distance to the exit point and no bend.
                dist[state] = x.distanceTo(s);
                // -1 marks a start state and stops the walk back.
                prev[state] = -1;
                heap.push(state, dist[state] + remaining(x.x, x.y, d, t));
            }
        }
        int[] entries = new int[4];
        double[] entryCost = new double[4];
        for (int d = 0; d < 4; d++) {
            Point x = exit(tb, t, d);
            // -1 when the ray from t would run along the border, so that side cannot be entered.
            entries[d] = x == null ? -1 : pointIndex(x);
            entryCost[d] = x == null ? 0 : x.distanceTo(t);
        }
        double best = Double.MAX_VALUE;
        int bestState = -1;
        while (heap.size > 0) {
            int state = heap.pop();
            if (done[state]) {
                continue;
            }
            done[state] = true;
            double cost = dist[state];
            int p = state / 4;
            int dir = state % 4;
            int i = p / ny;
            int j = p % ny;
            // Heap keys are cost plus a lower bound, so once this reaches best no later state
            // gives a cheaper entry.
            if (cost + remaining(xs[i], ys[j], dir, t) >= best) {
                break;
            }
            for (int d = 0; d < 4; d++) {
                // entering through side d means moving in direction (d + 2) % 4
                // an end on the border is entered straight, not along the border
                if (entries[d] == p && dir != d && (dir == (d + 2) % 4 || entryCost[d] > EPS)) {
                    // A bend at the entry point costs BEND_COST like any other.
                    double total = cost + entryCost[d] + (dir == (d + 2) % 4 ? 0 : BEND_COST);
                    if (total < best) {
                        best = total;
                        bestState = state;
                    }
                }
            }
            // no reversal; a start on the border is left straight, not along the border
            boolean borderStart = prev[state] < 0 && cost < EPS;
            for (int d = 0; d < 4; d++) {
                int ni = i + DX[d];
                int nj = j + DY[d];
                if (d == (dir + 2) % 4 || borderStart && d != dir || ni < 0 || nj < 0 || ni >= xs.length || nj >= ny) {
                    continue;
                }
                // The segment is indexed by its lower end, whichever way it is walked.
                int seg = Math.min(i, ni) * ny + Math.min(j, nj);
                boolean horizontal = d % 2 == 0;
                if (horizontal ? hBlocked[seg] : vBlocked[seg]) {
                    continue;
                }
                double length = Math.abs(xs[ni] - xs[i]) + Math.abs(ys[nj] - ys[j]);
                // Penalties scale with length: a 10-long segment in one clearance band and near
                // one routed segment costs 10 * (1 + 1 + 2) = 40.
                double c = cost + length * (1 + (horizontal ? hExtra[seg] : vExtra[seg])) + (d == dir ? 0 : BEND_COST);
                int next = (ni * ny + nj) * 4 + d;
                if (c < dist[next]) {
                    dist[next] = c;
                    prev[next] = state;
                    heap.push(next, c + remaining(xs[ni], ys[nj], d, t));
                }
            }
        }
        // No entry side was reached in this window.
        if (bestState < 0) {
            return null;
        }
        List path = new ArrayList();
        path.add(t);
        // Walks back to the start state; s and t are added around the grid points, and simplify
        // later drops any repeats.
        for (int state = bestState; state >= 0; state = prev[state]) {
            int p = state / 4;
            path.add(0, new Point(xs[p / ny], ys[p % ny]));
        }
        path.add(0, s);
        return path;
    }

    /**
     * A lower bound of the cost from (x, y), moving in direction dir, to t (A* estimate): the
     * distance plus a bend when t is off the line ahead, two when it lies behind.
     */
    private static double remaining(double x, double y, int dir, Point t) {
        double dx = t.x - x;
        double dy = t.y - y;
        // ahead is the distance along the direction, aside the distance across it. Example: at (0,
        // 0) moving right, t at (10, 5) gives 1 bend and 35; t at (-10, 0) gives 2 bends and 50.
        double ahead = DX[dir] * dx + DY[dir] * dy;
        double aside = DX[dir] * dy - DY[dir] * dx;
        int bends = ahead < -EPS ? 2 : Math.abs(aside) > EPS ? 1 : 0;
        return Math.abs(dx) + Math.abs(dy) + bends * BEND_COST;
    }

    private int pointIndex(Point p) {
        // p must lie on a grid line within EPS; otherwise the index is that of the next line up.
        return first(xs, p.x - EPS) * ny + first(ys, p.y - EPS);
    }

    /** Builds the grid lines and marks blocked and penalised segments for one edge. */
    private void buildGrid(Graph graph, Node[] nodes, Point s, Point t, List routed, double[] window) {
        // Per node and axis: two grown lines, two borders and at most two midlines make 6; 3 per
        // routed segment; 2 for s and t.
        double[] xl = new double[nodes.length * 6 + routed.size() * 3 + 2];
        double[] yl = new double[xl.length];
        double[] bx = new double[nodes.length * 2];
        double[] by = new double[nodes.length * 2];
        int n = 0;
        for (int k = 0; k < nodes.length; k++) {
            NodeBox b = graph.getNodeBox(nodes[k]);
            bx[2 * k] = b.x;
            bx[2 * k + 1] = b.x + b.width;
            by[2 * k] = b.y;
            by[2 * k + 1] = b.y + b.height;
            // The grown-box lines let routes keep the clearance.
            xl[n] = b.x - limit;
            yl[n++] = b.y - limit;
            xl[n] = b.x + b.width + limit;
            yl[n++] = b.y + b.height + limit;
        }
        xl[n] = s.x;
        yl[n++] = s.y;
        xl[n] = t.x;
        yl[n++] = t.y;
        // Both calls start at the same n because xl and yl were filled in step; n is reassigned
        // only afterwards.
        int m = borderLines(by, yl, n);
        n = borderLines(bx, xl, n);
        // At least 1e-3, so that with spacing 0 the band around a routed segment still has width
        // and holds its track.
        double near = Math.max(spacing, 1e-3);
        for (int k = 0; k < routed.size(); k++) {
            double[] r = (double[]) routed.get(k);
            // Routed segments wholly outside the window grown by near cannot affect this grid.
            if (r[2] + near < window[0] || r[0] - near > window[2] || r[3] + near < window[1] || r[1] - near > window[3]) {
                continue;
            }
            // the track of the segment and the tracks the spacing away on both sides; its ends lie
            // on the tracks of the segments before and after it
            if (r[1] == r[3]) {
                yl[m++] = r[1];
                yl[m++] = r[1] - spacing;
                yl[m++] = r[1] + spacing;
            } else {
                xl[n++] = r[0];
                xl[n++] = r[0] - spacing;
                xl[n++] = r[0] + spacing;
            }
        }
        // The window borders become lines, and lines outside the window are dropped.
        xs = unique(xl, n, window[0], window[2]);
        ys = unique(yl, m, window[1], window[3]);
        ny = ys.length;
        int size = xs.length * ny;
        hBlocked = new boolean[size];
        vBlocked = new boolean[size];
        hExtra = new double[size];
        vExtra = new double[size];
        for (int k = 0; k < nodes.length; k++) {
            NodeBox b = graph.getNodeBox(nodes[k]);
            // Groups holding an end are neither blocked nor penalised. h 0 marks horizontal
            // segments, h 1 vertical ones.
            for (int h = 0; h < 2 && !enclosing.contains(nodes[k]); h++) {
                // Only lines strictly inside the box are blocked, so routes may run along its
                // border.
                cover(h == 0, b.x, b.y, b.x + b.width, b.y + b.height, -1);
                cover(h == 0, b.x - limit, b.y - limit, b.x + b.width + limit, b.y + b.height + limit, CLEARANCE_COST);
            }
        }
        for (int k = 0; k < routed.size(); k++) {
            double[] r = (double[]) routed.get(k);
            if (r[1] == r[3]) {
                // The band is open: with spacing 5, a parallel track 5 away is free, while the
                // track itself pays.
                cover(true, r[0], r[1] - near, r[2], r[1] + near, OVERLAP_COST);
            } else {
                cover(false, r[0] - near, r[1], r[0] + near, r[3], OVERLAP_COST);
            }
        }
    }

    /**
     * Adds the borders and the midlines of the gaps between them that are too narrow for the
     * clearance on both sides; returns the new count.
     */
    private int borderLines(double[] borders, double[] lines, int n) {
        // Sorts the given array in place.
        Arrays.sort(borders);
        for (int k = 0; k < borders.length; k++) {
            lines[n++] = borders[k];
            double gap = k > 0 ? borders[k] - borders[k - 1] : 0;
            // Example: limit 10 and borders at 0 and 14 give a midline at 7; coinciding borders
            // get none.
            if (gap > EPS && gap < 2 * limit) {
                lines[n++] = borders[k] - gap / 2;
            }
        }
        return n;
    }

    /**
     * Marks the horizontal (or vertical) grid segments whose extent lies in [x0, x1] (or [y0, y1])
     * and whose line lies strictly between y0 and y1 (or x0 and x1): blocked when cost is negative,
     * else the cost is added.
     */
    private void cover(boolean horizontal, double x0, double y0, double x1, double y1, double cost) {
        double[] along = horizontal ? xs : ys;
        double[] across = horizontal ? ys : xs;
        double a1 = horizontal ? x1 : y1;
        double c1 = horizontal ? y1 : x1;
        // Along the segment: from the line at x0 while the next line is at most x1, within EPS.
        for (int i = first(along, (horizontal ? x0 : y0) - EPS); i + 1 < along.length && along[i + 1] <= a1 + EPS; i++) {
            // Across: only lines strictly between the bounds, EPS inside them.
            for (int j = first(across, (horizontal ? y0 : x0) + EPS); j < across.length && across[j] < c1 - EPS; j++) {
                // For a vertical segment the along index is its y index, so the point index is
                // swapped.
                int seg = horizontal ? i * ny + j : j * ny + i;
                if (cost < 0) {
                    (horizontal ? hBlocked : vBlocked)[seg] = true;
                } else {
                    (horizontal ? hExtra : vExtra)[seg] += cost;
                }
            }
        }
    }

    /** The index of the first value greater than v in the sorted array. */
    private static int first(double[] a, double v) {
        // Returns a.length when no value is greater, so the result ranges over 0..a.length.
        int lo = 0;
        int hi = a.length;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (a[mid] > v) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo;
    }

    /** The sorted distinct values between lo and hi, and lo and hi themselves. */
    private static double[] unique(double[] values, int n, double lo, double hi) {
        // lo and hi are added so the window edges are always lines.
        double[] sorted = new double[n + 2];
        System.arraycopy(values, 0, sorted, 0, n);
        sorted[n] = lo;
        sorted[n + 1] = hi;
        Arrays.sort(sorted);
        int k = 0;
        for (int i = 0; i < sorted.length; i++) {
            // Values within EPS of the last kept one merge into it: 3.0 and 3.0000005 give 3.0.
            if (sorted[i] >= lo && sorted[i] <= hi && (k == 0 || sorted[i] - sorted[k - 1] > EPS)) {
                sorted[k++] = sorted[i];
            }
        }
        double[] result = new double[k];
        System.arraycopy(sorted, 0, result, 0, k);
        return result;
    }

    /** Drops repeated points and the middle points of straight runs. */
    private static List simplify(List points) {
        List out = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            Point p = (Point) points.get(i);
            int n = out.size();
            // Repeated points, such as s equal to the first grid point, are dropped.
            if (n > 0 && p.distanceTo((Point) out.get(n - 1)) < EPS) {
                continue;
            }
            if (n > 1) {
                Point a = (Point) out.get(n - 2);
                Point b = (Point) out.get(n - 1);
                // The middle of three points on one vertical or horizontal line is removed: (0,
                // 0), (0, 5), (0, 9) become (0, 0), (0, 9).
                if (Math.abs(a.x - b.x) < EPS && Math.abs(b.x - p.x) < EPS
                        || Math.abs(a.y - b.y) < EPS && Math.abs(b.y - p.y) < EPS) {
                    out.remove(n - 1);
                }
            }
            out.add(p);
        }
        return out;
    }

    /** A binary min-heap of states; stale entries are skipped by the caller. */
    private static class Heap {
        /**
         * Starts at 64 entries and doubles when full; the same state may be pushed again with a
         * lower key.
         */
        int[] items = new int[64];
        double[] keys = new double[64];
        int size;

        void push(int item, double key) {
            if (size == items.length) {
                int[] newItems = new int[size * 2];
                double[] newKeys = new double[size * 2];
                System.arraycopy(items, 0, newItems, 0, size);
                System.arraycopy(keys, 0, newKeys, 0, size);
                items = newItems;
                keys = newKeys;
            }
            int i = size++;
            while (i > 0 && keys[(i - 1) / 2] > key) {
                items[i] = items[(i - 1) / 2];
                keys[i] = keys[(i - 1) / 2];
                i = (i - 1) / 2;
            }
            items[i] = item;
            keys[i] = key;
        }

        int pop() {
            // Needs size > 0; the caller checks heap.size first.
            int top = items[0];
            size--;
            int item = items[size];
            double key = keys[size];
            int i = 0;
            while (2 * i + 1 < size) {
                int c = 2 * i + 1;
                if (c + 1 < size && keys[c + 1] < keys[c]) {
                    c++;
                }
                // Sift down: the last item moves down while a child has a smaller key.
                if (keys[c] >= key) {
                    break;
                }
                items[i] = items[c];
                keys[i] = keys[c];
                i = c;
            }
            items[i] = item;
            keys[i] = key;
            return top;
        }
    }
}
