package app.layout;

import app.graph.BoolDataProvider;
import app.graph.DataAcceptor;

/**
 * Maps keys from the outer map domain to the wrapped data map before
 * storing values.
 */
class DelegatingMapper extends MappingBase implements DataAcceptor {
  // the wrapped data map, used for storing values
  DataAcceptor delegate;

  DelegatingMapper (MappingHost mh, BoolDataProvider dataMap) {
    super(mh,dataMap);
    // The data map must also implement DataAcceptor; otherwise this cast fails when the mapper is
    // constructed.
    delegate = (DataAcceptor)dataMap;
  }

  /**
   * Sets the specified value to this map using the specified key.
   *
   * @param key   the key that specfies the key of the value
   * @param value the value to be stored using the specified key
   * @see DataAcceptor#set(Object, Object)
   */
  public void set(final Object key, Object value) {
    final Object k = mapKey(key);
    // Keys that mapKey maps to null are dropped without storing anything or raising an error; the
    // same rule holds for every setter below.
    if (k != null) {
      delegate.set(k, value);
    }
  }

  /**
   * Sets the specified value to this map using the specified key.
   *
   * @param key   the key that specfies the key of the value
   * @param value the value to be stored using the specified key
   * @see DataAcceptor#setInt(Object, int)
   */
  public void setInt(final Object key, int value) {
    final Object k = mapKey(key);
    if (k != null) {
      delegate.setInt(k, value);
    }
  }

  /**
   * Sets the specified value to this map using the specified key.
   *
   * @param key   the key that specfies the key of the value
   * @param value the value to be stored using the specified key
   * @see DataAcceptor#setDouble(Object, double)
   */
  public void setDouble(final Object key, double value) {
    final Object k = mapKey(key);
    if (k != null) {
      delegate.setDouble(k, value);
    }
  }

  /**
   * Sets the specified value to this map using the specified key.
   *
   * @param key   the key that specfies the key of the value
   * @param value the value to be stored using the specified key
   * @see DataAcceptor#setBool(Object, boolean)
   */
  public void setBool(final Object key, boolean value) {
    final Object k = mapKey(key);
    if (k != null) {
      delegate.setBool(k, value);
    }
  }
}
