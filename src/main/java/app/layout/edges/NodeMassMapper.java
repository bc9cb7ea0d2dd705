/*
 * Maps an edge to the secondary minimum length from its edge settings; an edge whose info has no
 * settings maps to 0.0 rather than a renderer default.
 */
package app.layout.edges;

import app.graph.Edge;
import app.util.Mapper;

class NodeMassMapper extends Mapper {
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    NodeMassMapper(SeriesRenderer renderer, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.ldp = ldp;
    }

    public double getDouble(Object gen) {
        Edge edge = (Edge) gen;
        EdgeSettings settings = ldp.getEdgeInfo(edge).getSettings();
        return settings == null ? 0.0 : settings.getSecondaryMinLength();
    }
}
