/*
 * Every typed setter boxes its value and stores it through set, and every typed getter unboxes
 * what the one HashMap holds, so all the overload names share one map. A key stored with one type
 * can be read through another getter.
 */
package app.graph;

import java.util.HashMap;

/** A hash map of boxed values (null key allowed); a missing key reads as null, false, 0 or 0.0. */
public class DataMap implements NodeMap, EdgeMap, KeyedMap {
    private final HashMap values = new HashMap();

    public Object get(Object key) {
        return values.get(key);
    }

    public boolean getBool(Object key) {
        // Only a stored Boolean.TRUE reads as true; any other value, a number included, reads as
        // false.
        return Boolean.TRUE.equals(values.get(key));
    }

    public int getInt(Object key) {
        Object v = values.get(key);
        // Any Number is accepted; a stored Double 2.7 reads as 2 because intValue truncates.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public void set(Object key, Object value) {
        values.put(key, value);
    }

    public void put(Object key, Object value) {
        set(key, value);
    }

    /**
     * The twin is stored as the plain value under e, so get(e) returns it.
     */
    public void link(Edge e, Edge twin) {
        set(e, twin);
    }

    public void setInt(Object key, int value) {
        set(key, new Integer(value));
    }

    public void set(Object key, int value) {
        setInt(key, value);
    }

    public void putInt(Object key, int value) {
        setInt(key, value);
    }

    public void setDouble(Object key, double value) {
        set(key, new Double(value));
    }

    public void set(Object key, double value) {
        setDouble(key, value);
    }

    public void put(Object key, double value) {
        setDouble(key, value);
    }

    public void setBool(Object key, boolean value) {
        set(key, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public void set(Object key, boolean value) {
        setBool(key, value);
    }

    public void put(Object key, boolean value) {
        setBool(key, value);
    }
}
