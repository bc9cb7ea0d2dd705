/*
 * Returns the provider's value for an object when it is non-null and the object itself otherwise;
 * on a hit the provider is queried twice.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.util.Mapper;

class NodeIdMapper extends Mapper {
    private final BoolDataProvider nodeIds;
    private final PortAssigner portAssigner;

    NodeIdMapper(PortAssigner portAssigner, BoolDataProvider nodeIds) {
        this.portAssigner = portAssigner;
        this.nodeIds = nodeIds;
    }

    public Object get(Object gen) {
        if (nodeIds.get(gen) != null) {
            return nodeIds.get(gen);
        } else {
            return gen;
        }
    }
}
