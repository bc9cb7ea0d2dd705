/*
 * Maps an object to the id the provider holds for it, or to the object itself when the provider
 * has none, so an object without an id keys by itself.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.util.Mapper;

class NodeIdFallbackMapper extends Mapper {
    private final BoolDataProvider nodeIds;
    private final PortAssigner portAssigner;

    NodeIdFallbackMapper(PortAssigner portAssigner, BoolDataProvider nodeIds) {
        this.portAssigner = portAssigner;
        this.nodeIds = nodeIds;
    }

    public Object get(Object gen) {
        if (nodeIds.get(gen) != null) {
            return this.nodeIds.get(gen);
        } else {
            return gen;
        }
    }
}
