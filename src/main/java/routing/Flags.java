package routing;

import app.graph.Graph;

/**
 * Decides whether a graph is too small for the fixed-edge search: without edges, or with fewer
 * than two nodes, the child layout alone is run.
 */
class Flags {
    boolean needsPreparation(Graph graph) {
        // True for fewer than two nodes or no edges at all.
        return graph.nodeCount() < 2 || graph.edgeCount() == 0;
    }
}
