package routing;

import app.graph.Edge;

/**
 * The edge data of a spacer edge: the edges whose source and target ports it stands for.
 */
class Spacer {
    private final Edge sourceEdge;
    private final Edge targetEdge;

    Spacer(Edge sourceEdge, Edge targetEdge) {
        this.sourceEdge = sourceEdge;
        this.targetEdge = targetEdge;
    }

    /**
     * True gives the edge whose source port this spacer stands for; false gives the one whose
     * target port it stands for.
     */
    Edge getEdge(boolean source) {
        return source ? sourceEdge : targetEdge;
    }
}
