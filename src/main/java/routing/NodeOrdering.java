package routing;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

/** Stores the relative order of the nodes and its edges around a node. */
class NodeOrdering {
    /** The nodes of this ordering */
    private final NodeList nodes;
    /** The sorted edges of that ordering */
    private final EdgeList edges;
    /** Cache for edges that have already been added. */
    private final Set seenEdges;

    /**
     * The ordering is never empty on creation; it starts with the given node.
     */
    public NodeOrdering(Node firstNode) {
        nodes = new NodeList();
        edges = new EdgeList();
        seenEdges = new HashSet();
        nodes.add(firstNode);
    }

    /** Adds the given node to the ordering. */
    public void addNode(Node node) {
        // New nodes go to the front, so the list holds them in reverse order of addition and
        // firstNode stays last.
        nodes.addFirst(node);
    }

    /** Removes the given node from the ordering. */
    public void removeNode(Node node) {
        nodes.removeNode(node);
    }

    /** Returns the nodes associated with this ordering. */
    public NodeList getNodes() {
        return nodes;
    }

    /** Returns the edges in this ordering. */
    public EdgeList getEdges() {
        return edges;
    }

    /** Adds an edge to the stored edges of this ordering. */
    public void addEdge(Edge edge) {
        // The set makes a second add of the same edge a no-op while keeping the order of first
        // insertion.
        if (seenEdges.add(edge)) {
            edges.add(edge);
        }
    }

    /** Returns the index of node in the node list of this ordering. */
    public int indexOfNode(Node node) {
        return nodes.indexOf(node);
    }
}
