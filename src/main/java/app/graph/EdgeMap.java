package app.graph;

/** A map from edges to values. */
public interface EdgeMap extends KeyedMap {
    /**
     * DataMap stores twin as e's value.
     */
    void link(Edge e, Edge twin);
}
