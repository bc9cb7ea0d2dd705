package app.layout;

import app.graph.Edge;

/**
 * Ties a dummy edge to the original edge it routes one end of; atTarget tells that the original
 * edge goes on at the dummy's target, that is, the dummy leads from the source port to the anchor.
 */
final class EdgePair {
    private final Edge edge;
    private final boolean atTarget;

    EdgePair(Edge edge, boolean atTarget) {
        this.edge = edge;
        this.atTarget = atTarget;
    }

    /**
     * The accessors are static and take the pair; a null pair throws NullPointerException.
     */
    static boolean isAtTarget(EdgePair pair) {
        return pair.atTarget;
    }

    static Edge getEdge(EdgePair pair) {
        return pair.edge;
    }
}
