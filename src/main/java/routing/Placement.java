package routing;

import app.graph.Node;
import app.layout.Graph;

/**
 * Places a node relative to its ports.
 */
abstract class Placement {
    /**
     * Implementations write the node's new position into the graph.
     */
    abstract void place(Graph graph, Node node);
}
