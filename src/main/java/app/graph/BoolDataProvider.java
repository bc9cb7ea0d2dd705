package app.graph;

/** Read access to values stored per key. */
public interface BoolDataProvider {
    Object get(Object key);
    /**
     * In DataMap a missing or mistyped value reads as false, 0 or 0.0.
     */
    boolean getBool(Object key);
    int getInt(Object key);
    double getDouble(Object key);
}
