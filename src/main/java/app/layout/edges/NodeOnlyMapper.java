/*
 * Passes Node instances through unchanged and maps every other object, including null, to null.
 */
package app.layout.edges;

import app.graph.Node;
import app.util.Mapper;

class NodeOnlyMapper extends Mapper {
    private final LayerCompactor compactor;

    NodeOnlyMapper(LayerCompactor compactor) {
        this.compactor = compactor;
    }

    public Object get(Object gen) {
        return gen instanceof Node ? gen : null;
    }
}
