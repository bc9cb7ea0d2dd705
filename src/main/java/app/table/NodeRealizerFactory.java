package app.table;

import app.graph.Node;

/** Makes the realizer of a new node of a GraphTable. */
public class NodeRealizerFactory {
    public NodeStyle createRealizer(GraphTable graph, Node v) {
        // The realizer gets the graph's own box, not a copy, so a layout and the realizer move the
        // same box.
        return new NodeStyle(graph.getNodeBox(v));
    }
}
