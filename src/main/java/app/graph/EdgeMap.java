package app.graph;

/** A map from edges to values. */
public interface EdgeMap extends BoolDataProvider, DataAcceptor {
    void put(Object key, Object value);
    void a(Object key, Object value);
    void set(Object key, int value);
    void putInt(Object key, int value);
    void set(Object key, double value);
    void put(Object key, double value);
    void set(Object key, boolean value);
    void put(Object key, boolean value);
    void a(Object key, boolean value);
    void link(Edge e, Edge twin);
}
