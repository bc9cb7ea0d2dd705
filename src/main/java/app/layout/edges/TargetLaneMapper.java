/*
 * Maps an edge to the secondary alignment the renderer computes for it from the graph and the
 * constraint provider; inputs must be Edge instances.
 */
package app.layout.edges;

import app.graph.Edge;
import app.layout.Graph;
import app.util.Mapper;

class TargetLaneMapper extends Mapper {
    private final Graph graph;
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    TargetLaneMapper(SeriesRenderer renderer, Graph graph, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.graph = graph;
        this.ldp = ldp;
    }

    public Object get(Object gen) {
        return renderer.getSecondaryAlignment(graph, ldp, (Edge) gen);
    }
}
