package app.layout;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stage for edges that share their two end nodes (in the same direction only, when directed).
 * Per such group it keeps one master edge for the child layouter, hiding the others, and then
 * routes each other affected edge as a copy of the master's path, moved sideways by multiples of
 * the line distance (alternately to the left and right of the master). The provider under
 * MASTER_EDGES_KEY picks masters; the one under AFFECTED_EDGES_KEY limits the edges routed (no
 * provider: all). Self-loops are left alone.
 */
public class ParallelEdgeRouter extends AbstractLayoutStage {
    public static final Object AFFECTED_EDGES_KEY = "ParallelEdgeRouter.AFFECTED_EDGES_KEY";
    public static final Object MASTER_EDGES_KEY = "ParallelEdgeRouter.MASTER_EDGES_KEY";

    private boolean directed;
    private boolean adaptiveLineDistance = true;
    private double lineDistance = 10;
    private boolean joinEnds;
    private double joinDistance = 20;
    private boolean reuseExistingLayout;

    public boolean isDirected() { return directed; }
    public void setDirected(boolean directed) { this.directed = directed; }
    /** When on, the line distance shrinks so that all copies fit within the smaller end node. */
    public boolean isAdaptiveLineDistance() { return adaptiveLineDistance; }
    public void setAdaptiveLineDistance(boolean b) { this.adaptiveLineDistance = b; }
    public double getLineDistance() { return lineDistance; }
    public void setLineDistance(double d) { this.lineDistance = d; }
    /** When on, the copies start and end at the master's end points and fan out over joinDistance. */
    public boolean isJoinEnds() { return joinEnds; }
    public void setJoinEnds(boolean b) { this.joinEnds = b; }
    public double getJoinDistance() { return joinDistance; }
    public void setJoinDistance(double d) { this.joinDistance = d; }
    public boolean isReuseExistingLayout() { return reuseExistingLayout; }
    public void setReuseExistingLayout(boolean b) { this.reuseExistingLayout = b; }

    public boolean canLayout(Graph graph) {
        return canLayoutChild(graph);
    }

    public void doLayout(Graph graph) {
        BoolDataProvider affected = graph.getDataProvider(AFFECTED_EDGES_KEY);
        BoolDataProvider masters = graph.getDataProvider(MASTER_EDGES_KEY);
        // Insertion order keeps groups, masters and routing in the order of the edge array.
        Map groups = new LinkedHashMap();
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            Node v = edges[i].source();
            Node w = edges[i].target();
            if (v == w) {
                continue;
            }
            // Undirected: ordering the ends by index makes v->w and w->v one key. List equality
            // goes by elements, so equal pairs meet.
            List key = !directed && w.index() < v.index() ? Arrays.asList(new Object[] {w, v})
                    : Arrays.asList(new Object[] {v, w});
            List group = (List) groups.get(key);
            if (group == null) {
                groups.put(key, group = new ArrayList());
            }
            group.add(edges[i]);
        }
        // per group: the master, then the edges routed as its copies
        List plans = new ArrayList();
        for (java.util.Iterator it = groups.values().iterator(); it.hasNext();) {
            List group = (List) it.next();
            if (group.size() < 2) {
                continue;
            }
            Edge master = null;
            // Master choice: the first edge marked under MASTER_EDGES_KEY, else the first
            // unaffected edge (it keeps the child's route anyway), else the first edge.
            for (int i = 0; i < group.size() && master == null; i++) {
                if (masters != null && masters.getBool(group.get(i))) {
                    master = (Edge) group.get(i);
                }
            }
            for (int i = 0; i < group.size() && master == null; i++) {
                if (affected != null && !affected.getBool(group.get(i))) {
                    master = (Edge) group.get(i);
                }
            }
            if (master == null) {
                master = (Edge) group.get(0);
            }
            List plan = new ArrayList();
            plan.add(master);
            for (int i = 0; i < group.size(); i++) {
                Edge e = (Edge) group.get(i);
                // Unaffected non-masters are neither hidden nor rerouted; the child lays them out
                // as ordinary edges.
                if (e != master && (affected == null || affected.getBool(e))) {
                    plan.add(e);
                }
            }
            if (plan.size() > 1) {
                plans.add(plan);
            }
        }
        for (int i = 0; i < plans.size(); i++) {
            List plan = (List) plans.get(i);
            for (int j = 1; j < plan.size(); j++) {
                // Hidden so the child routes one edge per group; the copies then follow that
                // route.
                graph.hideEdge((Edge) plan.get(j));
            }
        }
        try {
            layoutChild(graph);
        } finally {
            // Runs even when the child throws, unhiding in reverse order of hiding.
            for (int i = plans.size() - 1; i >= 0; i--) {
                List plan = (List) plans.get(i);
                for (int j = 1; j < plan.size(); j++) {
                    graph.unhideEdge((Edge) plan.get(j));
                }
            }
        }
        // Routing comes after unhiding, when master paths are final and the copies are back in the
        // graph.
        for (int i = 0; i < plans.size(); i++) {
            route(graph, (List) plans.get(i));
        }
    }

    private void route(Graph graph, List plan) {
        Edge master = (Edge) plan.get(0);
        int copies = plan.size() - 1;
        int sides = (copies + 1) / 2;
        double d = lineDistance;
        if (adaptiveLineDistance) {
            NodeBox s = graph.getNodeBox(master.source());
            NodeBox t = graph.getNodeBox(master.target());
            double extent = Math.min(Math.min(s.width, s.height), Math.min(t.width, t.height));
            // Lanes: the master plus 2 per side. Example: 3 copies, smallest end side 30,
            // lineDistance 10 gives d = min(10, 30 / 5) = 6.
            d = Math.min(d, extent / (2 * sides + 1));
        }
        EntryList path = graph.bendsOf(master);
        for (int k = 1; k <= copies; k++) {
            // k = 1, 2, 3, 4 gives +d, -d, +2d, -2d: copies alternate sides, moving out one lane
            // per pair.
            double offset = (k % 2 == 1 ? 1 : -1) * ((k + 1) / 2) * d;
            List copy = offsetPath(path, offset);
            Edge e = (Edge) plan.get(k);
            // An edge running opposite to its master (undirected only) takes the path reversed;
            // its lane stays put in space.
            if (e.source() != master.source()) {
                Collections.reverse(copy);
            }
            graph.setPath(e, copy);
        }
    }

    /** The path moved sideways by offset (left of the direction of travel for a positive one). */
    private List offsetPath(List path, double offset) {
        int n = path.size();
        // One unit normal per segment; offsetPath needs at least two points, with the ends first
        // and last.
        double[] nx = new double[n - 1];
        double[] ny = new double[n - 1];
        for (int i = 0; i < n - 1; i++) {
            Point a = (Point) path.get(i);
            Point b = (Point) path.get(i + 1);
            double len = a.distanceTo(b);
            // A zero-length segment reuses the previous normal; a zero-length first segment keeps
            // (0, 0).
            if (len == 0 && i > 0) {
                nx[i] = nx[i - 1];
                ny[i] = ny[i - 1];
            } else if (len > 0) {
                nx[i] = (a.y - b.y) / len;
                ny[i] = (b.x - a.x) / len;
            }
        }
        List result = new ArrayList();
        for (int i = 0; i < n; i++) {
            Point p = (Point) path.get(i);
            int s1 = Math.max(0, i - 1);
            int s2 = Math.min(n - 2, i);
            double mx = nx[s1] + nx[s2];
            double my = ny[s1] + ny[s2];
            // scale = |n1 + n2|^2 / 2, so n1 + n2 divided by it is the miter vector: straight runs
            // move by offset, right angles by offset times sqrt 2 diagonally.
            double scale = 1 + nx[s1] * nx[s2] + ny[s1] * ny[s2];
            // Near-reversing segments make the miter blow up; fall back to the next segment's
            // normal.
            if (scale < 1e-6) {
                mx = nx[s2];
                my = ny[s2];
                scale = 1;
            }
            result.add(new Point(p.x + mx * offset / scale, p.y + my * offset / scale));
        }
        // Copies start and end at the master's end points and reach their lane joinDistance in,
        // along their first and last segments.
        if (joinEnds && offset != 0) {
            Point first = (Point) result.get(0);
            Point last = (Point) result.get(n - 1);
            result.add(1, toward(first, (Point) result.get(1), joinDistance));
            result.add(result.size() - 1, toward(last, (Point) result.get(result.size() - 2), joinDistance));
            result.set(0, path.get(0));
            result.set(result.size() - 1, path.get(n - 1));
        }
        return result;
    }

    /** The point at distance dist from a towards b, at most half way. */
    private static Point toward(Point a, Point b, double dist) {
        double len = a.distanceTo(b);
        // Capped at half the segment, so the two inserted points on a short path cannot cross.
        // Example: length 30, dist 20 gives 15.
        double f = len == 0 ? 0 : Math.min(dist, len / 2) / len;
        return new Point(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f);
    }
}
