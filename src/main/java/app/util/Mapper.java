package app.util;

import app.graph.BoolDataProvider;

/** Base class for data providers: get returns null, the other getters are derived from get. */
public abstract class Mapper implements BoolDataProvider {

  public Mapper() {
  }

  public Object get(Object key) {
    return null;
  }

  public boolean getBool(Object key) {
    // Only Boolean.TRUE counts as true. Null or any other value gives false.
    return Boolean.TRUE.equals(get(key));
  }

  public int getInt(Object key) {
    Object v = get(key);
    // Null and non-numbers give 0. Fractions are truncated by intValue, e.g. 2.9 gives 2.
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public double getDouble(Object key) {
    Object v = get(key);
    return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
  }
}
