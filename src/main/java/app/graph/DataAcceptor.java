package app.graph;

/** Write access to values stored per key. */
public interface DataAcceptor {
    /**
     * In DataMap the typed setters box the value and store it as set does.
     */
    void set(Object key, Object value);
    void setInt(Object key, int value);
    void setDouble(Object key, double value);
    void setBool(Object key, boolean value);
}
