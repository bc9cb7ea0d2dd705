/*
 * Flags an edge as true when its edge info carries settings whose parameters report a kind other
 * than 0; an edge without settings maps to false.
 */
package app.layout.edges;

import app.graph.Edge;
import app.util.Mapper;

class EdgeFlagMapper extends Mapper {
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    EdgeFlagMapper(SeriesRenderer renderer, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.ldp = ldp;
    }

    public boolean getBool(Object gen) {
        Edge edge = (Edge) gen;
        EdgeSettings settings = ldp.getEdgeInfo(edge).getSettings();
        return settings != null && settings.getParameters().getKind() != 0;
    }
}
