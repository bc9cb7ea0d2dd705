package yext.layout.orthogonal.mixed.ports;

import java.util.HashMap;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

/**
 * Knows which edge ends share one port: the ends of an edge group at a node. Per node it also keeps
 * the first edge of its first source group and of its first target group.
 */
public class PortAssigner {
    private final Graph graph;
    private HashMap sourceKeys = new HashMap();
    private HashMap targetKeys = new HashMap();
    private HashMap sourceEdges = new HashMap();
    private HashMap targetEdges = new HashMap();

    public PortAssigner(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    /** Puts the source (or target) end of the edge into the port group key; the first edge of a node's first group is remembered. */
    public void assign(Edge edge, boolean source, Object key) {
        (source ? sourceKeys : targetKeys).put(edge, key);
        // The first edge assigned at a node is kept, and later assignments do not replace it.
        // Sources and targets are tracked apart.
        HashMap firsts = source ? sourceEdges : targetEdges;
        Node node = source ? edge.source() : edge.target();
        if (!firsts.containsKey(node)) {
            firsts.put(node, edge);
        }
    }

    /** The port group of the source (or target) end of the edge, or null if the end has a port of its own. */
    public Object getPortGroup(Edge edge, boolean source) {
        // Also returns null for edges never assigned and after dispose.
        return (source ? sourceKeys : targetKeys).get(edge);
    }

    /** The first grouped edge that leaves the node, or null. */
    public Edge getSourceEdge(Node node) {
        return (Edge) sourceEdges.get(node);
    }

    /** The first grouped edge that enters the node, or null. */
    public Edge getTargetEdge(Node node) {
        return (Edge) targetEdges.get(node);
    }

    /**
     * Drops every assignment and first edge, but keeps the graph.
     */
    public void dispose() {
        sourceKeys.clear();
        targetKeys.clear();
        sourceEdges.clear();
        targetEdges.clear();
    }
}
