package yext.layout.orthogonal.mixed.ports;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.NodeMap;
import app.layout.Graph;
import yext.layout.orthogonal.routing.PlacementSettings;
import yext.layout.router.EdgePlacer;

/**
 * The port stage of port mode: edge ends are spread along the side that faces the other end, the
 * ends of an edge group share one port, and groups stay together in their group order. After
 * routing, edges over the bend limit are rerouted with fewer bends when reroute is on, where the
 * shorter path clears the node boxes.
 */
public class MixedEdgePlacer extends EdgePlacer implements EdgePlacer.PortGroups {
    private PortAssigner portAssigner;
    private EdgeMap groupIndexMap;
    private NodeMap groupMap;
    private EdgeMap indexMap;
    private EdgeMap dependencyMap;
    private boolean reroute = true;
    private EntryList groups;

    public void setPortAssigner(PortAssigner portAssigner) { this.portAssigner = portAssigner; }

    public void setGroupIndexMap(EdgeMap map) { groupIndexMap = map; }

    public void setGroupMap(NodeMap map) { groupMap = map; }

    /** Receives the index of each edge, or of the first edge of its group, so a group reads as one. */
    public void setIndexMap(EdgeMap map) { indexMap = map; }

    public void setDependencyMap(EdgeMap map) { dependencyMap = map; }

    public void setReroute(boolean reroute) { this.reroute = reroute; }

    public void setGroups(EntryList groups) { this.groups = groups; }

    public Object portGroup(Edge edge, boolean source) {
        // Without a port assigner every end has a port of its own.
        return portAssigner == null ? null : portAssigner.getPortGroup(edge, source);
    }

    public void placeEdges(Graph graph, PlacementSettings settings) {
        // When disabled or inactive nothing is placed and the index map is not written.
        if (!isEnabled() || !settings.isActive()) {
            return;
        }
        // Passing this as the port groups makes placePorts read the shared ports through
        // portGroup.
        placePorts(graph, settings, this, groupIndexMap, false);
        if (indexMap != null) {
            Edge[] edges = graph.getEdgeArray();
            for (int i = 0; i < edges.length; i++) {
                Edge lead = dependencyMap == null ? null : (Edge) dependencyMap.get(edges[i]);
                // The lead of a group has no dependency and keeps its own index, so it and its
                // members share one value.
                indexMap.set(edges[i], (lead == null ? edges[i] : lead).index());
            }
        }
    }

    public void checkEdges(Graph graph) {
        // With reroute off, edges over the bend limit are kept as routed.
        if (reroute) {
            super.checkEdges(graph);
        }
    }
}
