package app.graph;

/** A map from arbitrary keys to values; node and edge maps are keyed maps too. */
public interface KeyedMap extends BoolDataProvider, DataAcceptor {
    /**
     * Each value type has a put and a set form; keys need not be nodes or edges.
     */
    void put(Object key, Object value);
    void set(Object key, int value);
    void putInt(Object key, int value);
    void set(Object key, double value);
    void put(Object key, double value);
    void set(Object key, boolean value);
    void put(Object key, boolean value);
}
