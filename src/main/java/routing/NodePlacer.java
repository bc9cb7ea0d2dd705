package routing;

import app.graph.Node;

/**
 * Gives the box a node takes.
 */
interface NodePlacer {
    /**
     * Each call yields the box for a single node.
     */
    NodeBox place(Node node, RoutingContext context);
}
