package app.layout.tree;

import app.graph.BoolDataProvider;

/**
 * The order provider used when none is registered: every node has the same order, 0, so that the
 * positions decide.
 */
class NullOrderKey implements BoolDataProvider {
  private final Object value;

  NullOrderKey(Object value) {
    this.value = value;
  }

  /**
   * The same value is returned for every key. getInt still gives 0, even when the value is a
   * nonzero Integer.
   */
  public Object get(Object key) {
    return value;
  }

  public boolean getBool(Object key) {
    return false;
  }

  public int getInt(Object key) {
    return 0;
  }

  public double getDouble(Object key) {
    return 0;
  }
}
