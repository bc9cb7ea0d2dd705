package routing;

import app.graph.Edge;
import app.graph.EdgeMap;

import java.util.Comparator;
import java.util.List;

/**
 * Orders edges by the position of their anchor (or of the anchor of the edge the port map maps
 * them to) in the anchor list; edges without one come last.
 */
class EdgeComparator implements Comparator {
    private final List anchors;
    private final EdgeMap portMap;

    EdgeComparator(List anchors, EdgeMap portMap) {
        this.anchors = anchors;
        this.portMap = portMap;
    }

    public int compare(Object a, Object b) {
        return app.util.Sorting.compare(rank((Edge) a), rank((Edge) b));
    }

    private int rank(Edge e) {
        // Only a mapping to an Edge replaces the key; any other mapped value is ignored.
        Object mapped = portMap != null ? portMap.get(e) : null;
        Edge key = mapped instanceof Edge ? (Edge) mapped : e;
        // A linear scan on every comparison; edges match by identity.
        for (int i = 0; i < anchors.size(); i++) {
            if (((Anchor) anchors.get(i)).getEdge() == key) {
                return i;
            }
        }
        // All edges without an anchor tie with each other.
        return Integer.MAX_VALUE;
    }
}
