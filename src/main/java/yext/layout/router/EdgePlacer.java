package yext.layout.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grid.SegmentLengthConfig;
import yext.layout.orthogonal.OrthogonalKeys;
import yext.layout.orthogonal.routing.PlacementSettings;

/**
 * The port stage of the orthogonal core: before routing it puts every edge end on the side of its
 * node that faces the other end; after routing it holds the edges to the bend limit where a path
 * within it clears the node boxes.
 */
public abstract class EdgePlacer {
    private boolean enabled = true;
    /**
     * No limit by default, so checkEdges changes nothing until a limit is set.
     */
    private int bendLimit = Integer.MAX_VALUE;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBendLimit(int limit) {
        bendLimit = limit;
    }

    public int getBendLimit() {
        return bendLimit;
    }

    /** Places the edge ends of the graph. */
    public abstract void placeEdges(Graph graph, PlacementSettings settings);

    /**
     * Runs after routing: an edge with more bends than the limit gets a path with at most two bends
     * (one if the limit is lower) between its ports, where that path runs through no node box and
     * keeps the first and last segment lengths of the edge's OrthogonalKeys.SEGMENT_CONFIG_KEY
     * config; otherwise the router's route stays.
     */
    public void checkEdges(Graph graph) {
        // Without this provider, no segment lengths restrict the new path.
        BoolDataProvider configs = graph.getDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY);
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            // Self-loops always keep the router's route.
            if (graph.getBends(edges[i]).size() > bendLimit && !edges[i].isSelfLoop()) {
                // shortPath returns bends only; the ports are added so clears and length see the
                // whole path.
                List path = shortPath(graph.getSourcePoint(edges[i]), graph.getTargetPoint(edges[i]), bendLimit);
                path.add(0, graph.getSourcePoint(edges[i]));
                path.add(graph.getTargetPoint(edges[i]));
                SegmentLengthConfig cfg = configs == null ? null : (SegmentLengthConfig) configs.get(edges[i]);
                // Segment 1 is the first and the last index is the last; with aligned ports the
                // path has one segment, which must meet both lengths.
                if (clears(graph, path) && (cfg == null || length(path, 1) >= cfg.getFirstSegmentLength()
                        && length(path, path.size() - 1) >= cfg.getLastSegmentLength())) {
                    // Only the bends are stored; the ports stay where they are.
                    graph.setPoints(edges[i], path.subList(1, path.size() - 1));
                }
            }
        }
    }

    /** Whether no segment of the axis-parallel path runs through the inside of a node box. */
    public static boolean clears(Graph graph, List path) {
        Node[] nodes = graph.getNodeArray();
        for (int j = 1; j < path.size(); j++) {
            Point a = (Point) path.get(j - 1);
            Point b = (Point) path.get(j);
            for (int k = 0; k < nodes.length; k++) {
                NodeBox box = graph.getNodeBox(nodes[k]);
                // The tests are strict, so a segment that runs along or ends on a border, as a
                // port segment does, does not count; every node box is checked, including the
                // edge's own ends.
                if (Math.max(a.x, b.x) > box.x && Math.min(a.x, b.x) < box.x + box.width
                        && Math.max(a.y, b.y) > box.y && Math.min(a.y, b.y) < box.y + box.height) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The length of the segment of the axis-parallel path that ends at point j. */
    protected static double length(List path, int j) {
        Point a = (Point) path.get(j - 1);
        Point b = (Point) path.get(j);
        // An axis-parallel segment has one zero term, so this is its length: (0,0) to (0,40) gives
        // 40.
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }

    /** The bends of an axis-parallel path from s to t with at most two bends, or one if limit is below two. */
    protected static List shortPath(Point s, Point t, int limit) {
        List bends = new ArrayList();
        // Ports that share an x or a y are joined by a straight segment with no bend.
        if (s.x == t.x || s.y == t.y) {
            return bends;
        }
        if (limit < 2) {
            // Horizontal first, then vertical: s (0,0) and t (100,50) give one bend at (100,0).
            bends.add(new Point(t.x, s.y));
        } else {
            // Vertical run at the middle x: s (0,0) and t (100,50) give bends (50,0) and (50,50).
            double mx = (s.x + t.x) / 2;
            bends.add(new Point(mx, s.y));
            bends.add(new Point(mx, t.y));
        }
        return bends;
    }

    /** The side (0 top, 1 right, 2 bottom, 3 left) of the box of n that faces the other node. */
    protected static int sideOf(Graph graph, Node n, Node other, PlacementSettings settings) {
        // A fixed side from SIDE_KEY applies to every end at the node; values outside 0 to 3 fall
        // through to the geometry.
        BoolDataProvider fixed = graph.getDataProvider(PlacementSettings.SIDE_KEY);
        int side = fixed == null ? -1 : fixed.getInt(n);
        if (side >= 0 && side < 4) {
            return side;
        }
        double dx = graph.getCenterX(other) - graph.getCenterX(n);
        double dy = graph.getCenterY(other) - graph.getCenterY(n);
        // Nodes with the same centre give no direction, so the configured side is used.
        if (dx == 0 && dy == 0) {
            return settings.getSecondarySide() & 3;
        }
        // On a tie such as dx 30 and dy -30, axis 0 gives the right side (1) and any other value
        // the top (0).
        boolean horizontal = Math.abs(dx) > Math.abs(dy)
                || (Math.abs(dx) == Math.abs(dy) && settings.getSecondaryAxis() == 0);
        if (horizontal) {
            // Larger y maps to the bottom side, so y grows downward here.
            return dx > 0 ? 1 : 3;
        }
        return dy > 0 ? 2 : 0;
    }

    /**
     * Puts the edge ends of every node on the side that faces the other end (self-loops leave right
     * and come back on top), ordered along the side by the other end. Ends with one port group key
     * take the side of the group's first end and share a port; with onePortPerSide all ends of a
     * side meet in its middle.
     *
     * @param portGroups gives the port group of an end (Object[] {edge, Boolean source}); may be null
     * @param order the rank of an edge among ends at the same place; may be null
     */
    protected void placePorts(Graph graph, PlacementSettings settings, PortGroups portGroups,
            BoolDataProvider order, boolean onePortPerSide) {
        Node[] nodes = graph.getNodeArray();
        for (int k = 0; k < nodes.length; k++) {
            Node n = nodes[k];
            // One list per side, indexed by side number.
            List[] sides = {new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()};
            // Per node: the first end of a port group fixes the side for every later end of that
            // group at this node.
            HashMap sideOfKey = new HashMap();
            for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (e.isSelfLoop()) {
                    // The contains check adds a loop's two ends only once, however often the
                    // cursor meets the loop.
                    if (e.source() == n && !contains(sides[1], e)) {
                        // Both loop ends are ordered by the node's own centre, not by another
                        // node.
                        sides[1].add(new End(e, true, graph.getCenterY(n), order));
                        sides[0].add(new End(e, false, graph.getCenterX(n), order));
                    }
                    continue;
                }
                Node other = e.opposite(n);
                int side = sideOf(graph, n, other, settings);
                Object key = portGroups == null ? null : portGroups.portGroup(e, e.source() == n);
                if (key != null && sideOfKey.containsKey(key)) {
                    side = ((Integer) sideOfKey.get(key)).intValue();
                } else if (key != null) {
                    sideOfKey.put(key, new Integer(side));
                }
                // The other node's centre along the side orders the ends so neighbouring edges do
                // not cross at the side.
                double along = side == 0 || side == 2 ? graph.getCenterX(other) : graph.getCenterY(other);
                sides[side].add(new End(e, e.source() == n, along, order));
            }
            for (int side = 0; side < 4; side++) {
                placeSide(graph, n, side, sides[side], settings, portGroups, onePortPerSide);
            }
        }
    }

    private static boolean contains(List ends, Edge e) {
        for (int i = 0; i < ends.size(); i++) {
            if (((End) ends.get(i)).edge == e) {
                return true;
            }
        }
        return false;
    }

    private void placeSide(Graph graph, Node n, int side, List ends, PlacementSettings settings,
            PortGroups portGroups, boolean onePortPerSide) {
        if (ends.isEmpty()) {
            return;
        }
        // Equal positions fall back to rank; with no order every rank is 0, and the stable sort
        // keeps the cursor order.
        Collections.sort(ends, new Comparator() {
            public int compare(Object a, Object b) {
                End x = (End) a;
                End y = (End) b;
                return x.along != y.along ? (x.along < y.along ? -1 : 1) : x.rank - y.rank;
            }
        });
        // ends of one port group take one port
        HashMap portOfKey = new HashMap();
        // port[i] is the port index of end i; ports ends as the number of distinct ports on this
        // side.
        int[] port = new int[ends.size()];
        int ports = 0;
        for (int i = 0; i < ends.size(); i++) {
            End end = (End) ends.get(i);
            Object key = portGroups == null ? null : portGroups.portGroup(end.edge, end.source);
            if (key != null && portOfKey.containsKey(key)) {
                port[i] = ((Integer) portOfKey.get(key)).intValue();
            } else {
                port[i] = ports++;
                if (key != null) {
                    portOfKey.put(key, new Integer(port[i]));
                }
            }
        }
        NodeBox box = graph.getNodeBox(n);
        boolean horizontal = side == 0 || side == 2;
        double lo = horizontal ? box.x : box.y;
        double len = horizontal ? box.width : box.height;
        // The coordinate of the side's own line: y for top and bottom, x for left and right.
        double fixed = side == 0 ? box.y : side == 1 ? box.x + box.width : side == 2 ? box.y + box.height : box.x;
        for (int i = 0; i < ends.size(); i++) {
            End end = (End) ends.get(i);
            Point p;
            // Mode 0 puts every end at the box centre, whatever side it was given.
            if (settings.getMode() == 0) {
                p = new Point(box.getCenterX(), box.getCenterY());
            } else {
                // Spread ports sit at equal gaps: a side from 0 to 60 with 2 ports gives 20 and
                // 40.
                double at = onePortPerSide || settings.getMode() == 1 ? lo + len / 2
                        : lo + len * (port[i] + 1) / (ports + 1);
                // Only a single-port side whose other centre lies strictly inside the side moves
                // its end there, making a straight edge possible.
                if (settings.isPreferStraight() && ports == 1 && end.along > lo && end.along < lo + len) {
                    at = end.along;
                }
                p = horizontal ? new Point(at, fixed) : new Point(fixed, at);
            }
            if (end.source) {
                graph.setSourcePoint(end.edge, p);
            } else {
                graph.setTargetPoint(end.edge, p);
            }
        }
    }

    /** Tells which edge ends share a port. */
    public interface PortGroups {
        /** The port group of the source (or target) end of the edge, or null for a port of its own. */
        Object portGroup(Edge edge, boolean source);
    }

    private static class End {
        final Edge edge;
        final boolean source;
        final double along;
        final int rank;

        End(Edge edge, boolean source, double along, BoolDataProvider order) {
            this.edge = edge;
            this.source = source;
            this.along = along;
            // Without an order every end has rank 0.
            this.rank = order == null ? 0 : order.getInt(edge);
        }
    }
}
