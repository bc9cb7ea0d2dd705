package yext.layout.router;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import yext.layout.orthogonal.routing.PlacementSettings;

/**
 * The port stage of compact mode: all edge ends on one side of a node meet in the middle of that
 * side. The edge map gets the least number of bends each edge needs between its ports: 0 when they
 * line up, 1 when they sit on a vertical and a horizontal side, else 2.
 */
public class CompactPlacer extends EdgePlacer {
    private EdgeMap bendMap;

    public void setEdgeMap(EdgeMap bendMap) {
        this.bendMap = bendMap;
    }

    public void placeEdges(Graph graph, PlacementSettings settings) {
        if (!isEnabled() || !settings.isActive()) {
            return;
        }
        // No port groups, no order, and one port per side, so every end of a side gets the side's
        // middle.
        placePorts(graph, settings, null, null, true);
        // Without an edge map only the ports are set.
        if (bendMap == null) {
            return;
        }
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];
            Point s = graph.getSourcePoint(e);
            Point t = graph.getTargetPoint(e);
            boolean sv = onVerticalSide(graph, e.source(), s);
            boolean tv = onVerticalSide(graph, e.target(), t);
            // Ports that share an x or y need 0 bends; one end on a left or right side and the
            // other on top or bottom needs 1; two left or right ends, or two top or bottom ends,
            // that do not line up need 2.
            bendMap.set(e, s.x == t.x || s.y == t.y ? 0 : sv != tv ? 1 : 2);
        }
    }

    private static boolean onVerticalSide(Graph graph, Node n, Point p) {
        NodeBox box = graph.getNodeBox(n);
        // A corner point counts as on a vertical side.
        return p.x == box.x || p.x == box.x + box.width;
    }
}
