package app.layout;

import app.graph.BoolDataProvider;

/**
 * A data provider that reads the wrapped map under the key that lookup maps each key to.
 */
class MappingBase implements BoolDataProvider {
    final MappingHost host;
    final BoolDataProvider map;

    MappingBase(MappingHost host, BoolDataProvider map) {
        this.host = host;
        this.map = map;
    }

    /** The key of the wrapped map for the given key; subclasses map it. */
    Object lookup(Object key) {
        return key;
    }

    /**
     * get, getBool, getInt and getDouble all go through here, so overriding lookup remaps every
     * read.
     */
    Object mapKey(Object key) {
        return lookup(key);
    }

    public Object get(Object key) {
        Object k = mapKey(key);
        // A null mapped key reads as absent: null, false, 0 or 0.0, without asking the wrapped
        // map.
        return k != null ? map.get(k) : null;
    }

    public boolean getBool(Object key) {
        Object k = mapKey(key);
        return k != null && map.getBool(k);
    }

    public int getInt(Object key) {
        Object k = mapKey(key);
        return k != null ? map.getInt(k) : 0;
    }

    public double getDouble(Object key) {
        Object k = mapKey(key);
        return k != null ? map.getDouble(k) : 0.0;
    }
}
