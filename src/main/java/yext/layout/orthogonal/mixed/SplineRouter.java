package yext.layout.orthogonal.mixed;

import java.util.ArrayList;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.NodeBox;
import app.util.Mapper;
import yext.layout.orthogonal.core.RouterStage;
import yext.layout.orthogonal.mixed.ports.PortAssigner;
import yext.layout.orthogonal.routing.EdgeRouter;
import yext.layout.orthogonal.routing.PlacementSettings;

/**
 * The routing stage of port mode. Unless the ports are fixed, an edge between two boxes that face
 * each other gets both ports moved into the middle of the shared range; unless bends are allowed,
 * an edge whose ports line up and whose straight line passes no other node stays straight. All
 * other edges go to the wrapped edge router.
 */
class SplineRouter extends RouterStage {
    private boolean allowBends;
    private boolean fixedPorts;
    private PortAssigner portAssigner;
    private EdgeMap groupIndexMap;
    private EdgeMap indexMap;
    private NodeMap groupMap;
    private EdgeMap dependencyMap;
    private EntryList groups;
    private EdgeRouter router;

    public void setAllowBends(boolean allowBends) { this.allowBends = allowBends; }

    public void setFixedPorts(boolean fixedPorts) { this.fixedPorts = fixedPorts; }

    public void setPortAssigner(PortAssigner portAssigner) { this.portAssigner = portAssigner; }

    public void setGroupIndexMap(EdgeMap map) { groupIndexMap = map; }

    public void setIndexMap(EdgeMap map) { indexMap = map; }

    public void setGroupMap(NodeMap map) { groupMap = map; }

    public void setDependencyMap(EdgeMap map) { dependencyMap = map; }

    public void setGroups(EntryList groups) { this.groups = groups; }

    public void setRouter(EdgeRouter router) { this.router = router; }

    public void route(Graph graph, PlacementSettings settings) {
        // Inactive settings route nothing, and every edge keeps the path it had.
        if (!settings.isActive()) {
            return;
        }
        Edge[] edges = graph.getEdgeArray();
        final java.util.HashSet straight = new java.util.HashSet();
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];
            // Self-loops are never aligned or kept straight; the wrapped router always takes them.
            if (e.isSelfLoop()) {
                continue;
            }
            // An end in a port group keeps the shared port. Moving it would split the group.
            if (!fixedPorts && !grouped(e)) {
                alignPorts(graph, e);
            }
            Point s = graph.getSourcePoint(e);
            Point t = graph.getTargetPoint(e);
            // Equal x or y means the ports line up on an axis. An empty bend list then draws the
            // edge as one straight segment.
            if (!allowBends && (s.x == t.x || s.y == t.y) && free(graph, e, s, t)) {
                graph.setPoints(e, new ArrayList());
                straight.add(e);
            }
        }
        // The scope is true for every edge the wrapped router must route, so straight edges keep
        // their path. The spacing passed is half the settings spacing, at least 1.
        router.routeEdges(graph, new Mapper() {
            public boolean getBool(Object edge) {
                return !straight.contains(edge);
            }
        }, Math.max(1, settings.getSpacing() / 2));
    }

    private boolean grouped(Edge e) {
        return portAssigner != null
                && (portAssigner.getPortGroup(e, true) != null || portAssigner.getPortGroup(e, false) != null);
    }

    // moves both ports into the middle of the range where the two boxes face each other
    private static void alignPorts(Graph graph, Edge e) {
        NodeBox a = graph.getNodeBox(e.source());
        NodeBox b = graph.getNodeBox(e.target());
        // The x range where the two boxes overlap. For x ranges 0 to 40 and 20 to 80 it is 20 to
        // 40, and both ports go to x 30. Ranges that only touch do not count.
        double lo = Math.max(a.x, b.x);
        double hi = Math.min(a.x + a.width, b.x + b.width);
        if (lo < hi && (a.y + a.height <= b.y || b.y + b.height <= a.y)) {
            double x = (lo + hi) / 2;
            boolean down = a.y < b.y;
            graph.setSourcePoint(e, new Point(x, down ? a.y + a.height : a.y));
            graph.setTargetPoint(e, new Point(x, down ? b.y : b.y + b.height));
            return;
        }
        // The vertical arrangement is tried first. When neither arrangement applies, the ports
        // stay as they were.
        lo = Math.max(a.y, b.y);
        hi = Math.min(a.y + a.height, b.y + b.height);
        if (lo < hi && (a.x + a.width <= b.x || b.x + b.width <= a.x)) {
            double y = (lo + hi) / 2;
            boolean right = a.x < b.x;
            graph.setSourcePoint(e, new Point(right ? a.x + a.width : a.x, y));
            graph.setTargetPoint(e, new Point(right ? b.x : b.x + b.width, y));
        }
    }

    // whether the segment s-t passes no node box other than the ends' own
    private static boolean free(Graph graph, Edge e, Point s, Point t) {
        Node[] nodes = graph.getNodeArray();
        double x0 = Math.min(s.x, t.x), x1 = Math.max(s.x, t.x);
        double y0 = Math.min(s.y, t.y), y1 = Math.max(s.y, t.y);
        for (int i = 0; i < nodes.length; i++) {
            NodeBox b = graph.getNodeBox(nodes[i]);
            if (nodes[i] == e.source() || nodes[i] == e.target()) {
                // the segment may touch its own boxes but not run through them
                if (x0 < b.x + b.width && x1 > b.x && y0 < b.y + b.height && y1 > b.y) {
                    return false;
                }
                continue;
            }
            // For other boxes the comparison is inclusive, so merely touching a border already
            // blocks the straight line.
            if (x0 <= b.x + b.width && x1 >= b.x && y0 <= b.y + b.height && y1 >= b.y) {
                return false;
            }
        }
        return true;
    }
}
