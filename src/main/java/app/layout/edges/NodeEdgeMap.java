/*
 * Pairs nodes with edges: put appends the node to a list that keeps insertion order and maps it to
 * the edge. getEdge and edgeFor both read that mapping for a node put earlier.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.NodeMapFactory;

public class NodeEdgeMap {
    private final NodeList nodes;
    private final NodeMap edges;

    public NodeEdgeMap() {
        this.nodes = new NodeList();
        this.edges = NodeMapFactory.create();
    }

    public void put(Node node, Edge edge) {
        nodes.add(node);
        edges.set(node, edge);
    }

    public NodeList getNodes() {
        return nodes;
    }

    public Edge getEdge(Node node) {
        return (Edge) edges.get(node);
    }

    /** The name the edge routers use for {@link #getEdge}. */
    public Edge edgeFor(Node node) {
        return getEdge(node);
    }
}
