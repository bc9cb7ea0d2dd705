package app.graph;

import app.util.Mapper;

/** Accepts an edge with at least one end node that the node map marks true. */
class AtSelectedNodesFilter extends Mapper {
    private final EdgeRouterBase owner;
    private final NodeMap selectedNodes;

    AtSelectedNodesFilter(EdgeRouterBase owner, NodeMap selectedNodes) {
        this.owner = owner;
        this.selectedNodes = selectedNodes;
    }

    public boolean getBool(Object arg) {
        Edge e = (Edge) arg;
        // Either end suffices; for a self-loop both lookups hit the same node.
        return selectedNodes.getBool(e.source()) || selectedNodes.getBool(e.target());
    }
}
