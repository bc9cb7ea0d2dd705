package routing;

import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the visible edges of a graph can be laid out under the constraints: they form no
 * directed cycle, no source terminal has an in-edge and no target terminal an out-edge.
 */
class FeasibilityChecker {
    private FeasibilityChecker() {
    }

    /**
     * Stops at the first violation; an empty graph passes. The state map is shared by all
     * searches, so each node is searched only once.
     */
    static boolean check(Graph graph, Object data, Constraints constraints) {
        Map state = new HashMap();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node n = c.node();
            if (constraints != null && ((constraints.isSourceTerminal(n) && n.inDegree() > 0)
                    || (constraints.isTargetTerminal(n) && n.outDegree() > 0))) {
                return false;
            }
            if (!state.containsKey(n) && hasCycle(n, state)) {
                return false;
            }
        }
        return true;
    }

    // depth-first search; 1 = on the stack, 2 = done
    private static boolean hasCycle(Node n, Map state) {
        state.put(n, new Integer(1));
        for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
            Node m = ec.edge().target();
            Integer s = (Integer) state.get(m);
            // Reaching a node still on the stack closes a directed cycle; finished nodes are
            // skipped. Recursion depth grows with the longest path.
            if ((s != null && s.intValue() == 1) || (s == null && hasCycle(m, state))) {
                return true;
            }
        }
        state.put(n, new Integer(2));
        return false;
    }
}
