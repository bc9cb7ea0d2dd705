package app.util;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * Shows a graph one cluster at a time: start hides every node, runStep shows the nodes of one
 * cluster (with the edges among the visible nodes), endStep hides them again and finish brings
 * back every node and edge that was there at the start.
 */
public class StepRunner {
    private final Graph graph;
    private final NodeMap clusters;
    private Node[] nodes;
    private Edge[] edges;

    /** @param clusters the cluster id (getInt) of each node */
    public StepRunner(Graph graph, NodeMap clusters) {
        this.graph = graph;
        this.clusters = clusters;
    }

    public void start() {
        // start must run first: the other methods use these arrays and throw NullPointerException
        // before it.
        nodes = graph.getNodeArray();
        edges = graph.getEdgeArray();
        for (int i = 0; i < nodes.length; i++) {
            graph.hide(nodes[i]);
        }
    }

    public void runStep(Integer cluster) {
        for (int i = 0; i < nodes.length; i++) {
            // cluster is unboxed, so a null cluster throws NullPointerException.
            if (clusters.getInt(nodes[i]) == cluster.intValue()) {
                graph.unhide(nodes[i]);
            }
        }
    }

    public void endStep(Integer cluster) {
        for (int i = 0; i < nodes.length; i++) {
            if (clusters.getInt(nodes[i]) == cluster.intValue()) {
                graph.hide(nodes[i]);
            }
        }
    }

    public void finish() {
        for (int i = 0; i < nodes.length; i++) {
            graph.unhide(nodes[i]);
        }
        // Edges are unhidden after all nodes, so both ends are visible again.
        for (int i = 0; i < edges.length; i++) {
            graph.unhide(edges[i]);
        }
    }
}
