package routing;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashSet;
import java.util.Set;

/**
 * The terminal constraints of a graph: its source terminals (nodes without in-edges) must stay
 * first and its target terminals (nodes without out-edges) last. apply() takes the terminals of
 * the graph as it is now.
 */
class Constraints {
    private final Graph graph;
    private final Set sources = new HashSet();
    private final Set targets = new HashSet();

    Constraints(Graph graph, Object data) {
        this.graph = graph;
        apply();
    }

    /**
     * Both sets are rebuilt from empty, so a node that gained edges since the last call stops
     * being a terminal. A node with no edges is both a source and a target terminal.
     */
    void apply() {
        sources.clear();
        targets.clear();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node n = c.node();
            if (n.inDegree() == 0) {
                sources.add(n);
            }
            if (n.outDegree() == 0) {
                targets.add(n);
            }
        }
    }

    boolean isSourceTerminal(Node n) {
        return sources.contains(n);
    }

    boolean isTargetTerminal(Node n) {
        return targets.contains(n);
    }
}
