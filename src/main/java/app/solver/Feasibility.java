package app.solver;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;

/**
 * Checks a network before it is solved.
 */
public class Feasibility {
    private Feasibility() {}

    /**
     * Returns whether the graph has a directed cycle. When every edge asks for a non-negative
     * potential difference from its source to its target, no potentials can keep such a cycle
     * apart.
     */
    public static boolean hasConflict(Graph graph) {
        // Kahn's order: a node is taken once all its in-edges come from taken nodes. Nodes on a
        // cycle, or behind one, are never taken.
        int[] open = new int[graph.nodeCount()];
        int[] queue = new int[graph.nodeCount()];
        // Node indices must run from 0 to nodeCount - 1, in the order of this array.
        Node[] nodes = graph.getNodeArray();
        int tail = 0;

        for (Cursor c = graph.nodeCursor(); c.ok(); c.next()) {
            Node node = c.node();
            open[node.index()] = node.inDegree();

            if (open[node.index()] == 0) queue[tail++] = node.index();
        }

        for (int head = 0; head < tail; head++) {
            for (EdgeCursor ec = nodes[queue[head]].outEdges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();

                // A node is queued once, when its last open in-edge is used, so the queue never
                // needs more than nodeCount slots.
                if (--open[edge.target().index()] == 0) queue[tail++] = edge.target().index();
            }
        }

        // Some node never reached zero open in-edges, so a cycle exists. An empty graph gives
        // false.
        return tail < nodes.length;
    }
}
