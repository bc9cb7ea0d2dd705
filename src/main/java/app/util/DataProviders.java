package app.util;

import app.graph.BoolDataProvider;

/** Data providers that return one constant value, or that read through to another provider. */
public class DataProviders {

  /** A provider that returns value for every key. */
  public static BoolDataProvider constant(Object value) {
    return new Constant(value);
  }

  /**
   * The overload is chosen at compile time, so a provider passed as a plain Object gets a
   * constant, not a read-through view.
   */
  public static BoolDataProvider wrap(Object value) {
    return constant(value);
  }

  /** A view that reads every value from dp. */
  public static BoolDataProvider wrap(BoolDataProvider dp) {
    return new View(dp);
  }

  /** A view whose getBool is the negation of dp's. */
  public static BoolDataProvider not(final BoolDataProvider dp) {
    // Only getBool is negated. getInt and getDouble of the result see a Boolean, not a Number, so
    // they always give 0.
    return new Mapper() {
      public Object get(Object key) {
        return Boolean.valueOf(!dp.getBool(key));
      }
    };
  }

  /**
   * getBool is true only when value is Boolean.TRUE. getInt and getDouble need a Number, and give
   * 0 otherwise.
   */
  private static class Constant extends Mapper {
    private final Object value;

    Constant(Object value) {
      this.value = value;
    }

    public Object get(Object key) {
      return value;
    }
  }

  private static class View implements BoolDataProvider {
    private final BoolDataProvider dp;

    View(BoolDataProvider dp) {
      this.dp = dp;
    }

    public Object get(Object key) {
      return dp.get(key);
    }

    public boolean getBool(Object key) {
      return dp.getBool(key);
    }

    public int getInt(Object key) {
      return dp.getInt(key);
    }

    public double getDouble(Object key) {
      return dp.getDouble(key);
    }
  }
}
