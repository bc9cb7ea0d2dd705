/*
 * Gives each edge an integer weight: 1 for edges the constraint map flags, factor for edges the
 * weighter's flags mark, and factor squared otherwise; for example factor 3 yields 1, 3 or 9.
 */
package app.layout.edges;

import app.graph.EdgeMap;
import app.util.Mapper;

class EdgeWeightMapper extends Mapper {
    private final EdgeMap isEdgeConstraintMap;
    private final int factor;
    private final EdgeWeighter weighter;

    EdgeWeightMapper(EdgeWeighter weighter, EdgeMap isEdgeConstraintMap, int factor) {
        this.weighter = weighter;
        this.isEdgeConstraintMap = isEdgeConstraintMap;
        this.factor = factor;
    }

    public int getInt(Object gen) {
        if (isEdgeConstraintMap.getBool(gen)) {
            return 1;
        }

        return EdgeWeighter.getFlags(weighter).getBool(gen) ? this.factor : this.factor * this.factor;
    }
}
