/*
 * Maps an edge to the minimum distance from its edge settings, or to the renderer's default
 * distance when the edge info has no settings.
 */
package app.layout.edges;

import app.graph.Edge;
import app.util.Mapper;

class RankMapper extends Mapper {
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    RankMapper(SeriesRenderer renderer, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.ldp = ldp;
    }

    public double getDouble(Object gen) {
        Edge edge = (Edge) gen;
        EdgeSettings settings = ldp.getEdgeInfo(edge).getSettings();
        return settings != null ? settings.getMinDistance() : SeriesRenderer.defaultDistance(renderer);
    }
}
