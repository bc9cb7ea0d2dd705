/*
 * Kahn-style topological sort: each node's remaining in-degree (or out-degree when backwards)
 * lives in the degree map, and a node is appended once that count reaches zero.
 */
package app.algo;

import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.Map;

public class NodeSorter {
    private NodeSorter() {
    }

    /**
     * The nodes in topological order of the graph's edges (sources first when forward, else sinks
     * first); nodes on cycles follow in graph order.
     */
    public static NodeList sort(Graph graph, boolean forward) {
        Map degree = new HashMap();
        NodeList order = new NodeList();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node n = c.node();
            int d = forward ? n.inDegree() : n.outDegree();
            degree.put(n, new Integer(d));
            if (d == 0) {
                order.add(n);
            }
        }
        // The order list doubles as the queue, growing while it is walked; for a→b→c forward, a is
        // seeded, then b and c follow.
        for (int i = 0; i < order.size(); i++) {
            Node n = (Node) order.get(i);
            for (EdgeCursor ec = forward ? n.outEdges() : n.inEdges(); ec.ok(); ec.next()) {
                Node m = ec.edge().opposite(n);
                int d = ((Integer) degree.get(m)).intValue() - 1;
                degree.put(m, new Integer(d));
                if (d == 0) {
                    order.add(m);
                }
            }
        }
        // Counts still above zero belong to nodes on or behind a cycle, self-loops included.
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            if (((Integer) degree.get(c.node())).intValue() > 0) {
                order.add(c.node());
            }
        }
        return order;
    }
}
