package app.algo;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.NodeList;

public class NodeSets {
    private NodeSets() {
    }

    /** All nodes of the graph in graph order. */
    public static NodeList nodesOf(Graph graph) {
        // Keeps graph order. An empty graph gives an empty list.
        NodeList list = new NodeList();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            list.add(c.node());
        }
        return list;
    }
}
