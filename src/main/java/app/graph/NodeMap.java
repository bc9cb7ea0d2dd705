package app.graph;

/** A map from nodes to values. */
public interface NodeMap extends KeyedMap {
}
