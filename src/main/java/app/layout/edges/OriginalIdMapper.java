/*
 * Maps an object to its original id from the key provider, falling back to the object itself when
 * the provider is missing or holds nothing for it.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.util.Mapper;

class OriginalIdMapper extends Mapper {
    private final LayerCompactor compactor;
    private final BoolDataProvider originalNodeIdKey;

    OriginalIdMapper(LayerCompactor c, BoolDataProvider key) {
        compactor = c;
        originalNodeIdKey = key;
    }

    public Object get(Object gen) {
        if (originalNodeIdKey != null && originalNodeIdKey.get(gen) != null) {
            return originalNodeIdKey.get(gen);
        }
        return gen;
    }
}
