package app.table;

import app.graph.Edge;

/** Makes the realizer of a new edge of a GraphTable. */
public class EdgeRealizerFactory {
    /**
     * Returns a new realizer on every call; a subclass can override this to give edges another
     * realizer.
     */
    public EdgeView createRealizer(GraphTable graph, Edge e) {
        return new EdgeView(graph, e);
    }
}
