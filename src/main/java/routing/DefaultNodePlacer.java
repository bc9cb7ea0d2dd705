/*
 * Places a node by returning whatever box the routing context holds for it.
 */
package routing;

import app.graph.Node;

/** Simple NodePlacer implementation. */
class DefaultNodePlacer implements NodePlacer {
    public NodeBox place(Node node, RoutingContext context) {
        return context.getNodeBox(node);
    }
}
