/*
 * Holds NodeStyle values per key in its own map and falls back to the provider for keys it lacks;
 * only NodeStyle results are returned, and anything else reads as null.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.KeyedMap;
import app.util.Mapper;
import app.util.NodeMapFactory;

final class ResultMap extends Mapper {
    private BoolDataProvider fallbackMap;
    private KeyedMap map;

    private ResultMap(BoolDataProvider fallbackMap) {
        this.fallbackMap = fallbackMap;
        map = NodeMapFactory.create();
    }

    public void put(Object key, NodeStyle value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        Object value = map.get(key) != null ? map.get(key) : fallbackMap.get(key);
        return value instanceof NodeStyle ? value : null;
    }

    /** The name the layouter uses for {@link #put}. */
    public void set(Object key, NodeStyle value) {
        put(key, value);
    }
}
