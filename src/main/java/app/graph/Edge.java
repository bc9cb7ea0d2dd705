package app.graph;

/** A directed graph edge; it sits in its source's out-list and in its target's in-list. */
public class Edge {

    Node source;
    Node target;

    /** The graph while the edge is visible, null while hidden or removed. */
    Graph graph;

    /** Position in the graph's edge order (dense once the graph has packed its order). */
    int index;

    /** True after removeEdge (or removeNode of an end), until reinsertEdge. */
    boolean removed;

    /** Neighbours in the source's out-list. */
    Edge outPrev;
    Edge outNext;

    /** Neighbours in the target's in-list. */
    Edge inPrev;
    Edge inNext;

    Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    public Node source() {
        return source;
    }

    public Node getSource() {
        return source();
    }

    public Node getSourceNode() {
        return source();
    }

    public Node target() {
        return target;
    }

    public Node getTarget() {
        return target();
    }

    public Node getTargetNode() {
        return target();
    }

    public Node opposite(Node v) {
        // Returns the source for any node other than the source, including nodes not on the edge;
        // a self-loop gives back v.
        return v == source ? target : source;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    public int index() {
        // Packs the graph's edge order first so the number is current. An edge without a graph
        // returns its last stored index.
        if (graph != null) {
            graph.packEdges();
        }
        return index;
    }

    public int getIndex() {
        return index();
    }

    public Graph getGraph() {
        return graph;
    }

    public Graph owner() {
        return getGraph();
    }

    // ---- the source's out-list

    public Edge nextOutEdge() {
        return outNext;
    }

    public Edge getNextOut() {
        return nextOutEdge();
    }

    /**
     * getNext and getNextEdge walk the source's out-list.
     */
    public Edge getNext() {
        return nextOutEdge();
    }

    public Edge getNextEdge() {
        return nextOutEdge();
    }

    public Edge prevOutEdge() {
        return outPrev;
    }

    public Edge getPrev() {
        return prevOutEdge();
    }

    // ---- the target's in-list

    public Edge nextInEdge() {
        return inNext;
    }

    public Edge getNextIn() {
        return nextInEdge();
    }

    /**
     * Unlike getNextEdge, this walks the target's in-list.
     */
    public Edge nextEdge() {
        return nextInEdge();
    }

    public Edge prevInEdge() {
        return inPrev;
    }

    /**
     * prevEdge follows the in-list, while getPrev follows the out-list.
     */
    public Edge prevEdge() {
        return prevInEdge();
    }
}
