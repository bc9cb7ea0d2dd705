package yext.layout.orthogonal.core;

import java.util.HashMap;
import java.util.HashSet;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

/**
 * Maps the edges of a graph to their group ids and chains, and knows the group nodes. The edges
 * present when the mapper is made are the original ones.
 */
public class EdgeGroupMapper {
    private final Graph graph;
    private final HashSet originals = new HashSet();
    private final HashSet groupNodes = new HashSet();
    private final HashMap groupIds = new HashMap();
    private final HashMap chains = new HashMap();

    public EdgeGroupMapper(Graph graph) {
        // Only edges present at this point count as original. An edge added to the graph later is
        // never original, even if it replaces one.
        this.graph = graph;
        Edge[] edges = graph.edgeArray();
        for (int i = 0; i < edges.length; i++) {
            originals.add(edges[i]);
        }
    }

    public Graph getGraph() {
        return graph;
    }

    public boolean isOriginal(Edge e) {
        return originals.contains(e);
    }

    /**
     * Returns null for an edge that never got an id or was cleared.
     */
    public String getGroupId(Edge e) {
        return (String) groupIds.get(e);
    }

    public void setGroupId(Edge e, String id) {
        groupIds.put(e, id);
    }

    public void clearGroupId(Edge e) {
        groupIds.remove(e);
    }

    public boolean isGroupNode(Node n) {
        return groupNodes.contains(n);
    }

    public void setGroupNode(Node n) {
        groupNodes.add(n);
    }

    public Chain getChain(Edge e) {
        return (Chain) chains.get(e);
    }

    /**
     * A later call for the same edge replaces its chain.
     */
    public void setChain(Edge e, Chain chain) {
        chains.put(e, chain);
    }
}
