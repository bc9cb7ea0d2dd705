/*
 * Maps an edge to the first segment length from its edge settings, or to the renderer's default
 * length when its edge info carries no settings.
 */
package app.layout.edges;

import app.graph.Edge;
import app.util.Mapper;

class NodeWidthMapper extends Mapper {
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    NodeWidthMapper(SeriesRenderer renderer, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.ldp = ldp;
    }

    public double getDouble(Object gen) {
        Edge edge = (Edge) gen;
        EdgeSettings settings = ldp.getEdgeInfo(edge).getSettings();
        return settings != null ? settings.getFirstSegmentLength() : SeriesRenderer.defaultLength(renderer);
    }
}
