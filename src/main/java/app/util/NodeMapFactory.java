/*
 * Creates empty DataMap instances under several map types, and node maps backed by primitive
 * arrays indexed by Node.index(). The three array views share one base that derives the typed
 * getters from get, so each view only supplies get and set. The array itself is kept, not copied,
 * so writes land in the caller's array and later changes to it show through.
 */
package app.util;

import app.graph.DataMap;
import app.graph.EdgeMap;
import app.graph.KeyedMap;
import app.graph.Node;
import app.graph.NodeMap;

/** Creates maps, and node maps that read and write an array by node index. */
public class NodeMapFactory {

  public static NodeMap createNodeMap() {
    return new DataMap();
  }

  public static NodeMap newNodeMap() {
    return createNodeMap();
  }

  public static EdgeMap createEdgeMap() {
    return new DataMap();
  }

  public static KeyedMap createKeyedMap() {
    return new DataMap();
  }

  public static DataMap create() {
    return new DataMap();
  }

  public static DataMap createMap() {
    return create();
  }

  /** A node map over values[node.index()]; writes go into the array. */
  public static NodeMap fromArray(boolean[] values) {
    // Keys must be Nodes whose index fits the array; any other key fails the cast, and an index
    // past the end throws.
    return new BoolView(values);
  }

  public static NodeMap fromIntArray(int[] values) {
    return new IntView(values);
  }

  public static NodeMap wrap(double[] values) {
    return new DoubleView(values);
  }

  /** A map whose typed getters are derived from get; subclasses store through get/set. */
  private abstract static class IndexView extends DataMap {
    /**
     * Only BoolView's get can return Boolean.TRUE; the int and double views return Numbers here,
     * so their getBool is always false.
     */
    public boolean getBool(Object key) {
      return Boolean.TRUE.equals(get(key));
    }

    public int getInt(Object key) {
      Object v = get(key);
      // Non-numbers give 0, so BoolView's getInt is always 0.
      return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(Object key) {
      Object v = get(key);
      return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }
  }

  private static class BoolView extends IndexView {
    private final boolean[] values;

    BoolView(boolean[] values) {
      this.values = values;
    }

    public Object get(Object key) {
      return Boolean.valueOf(values[((Node) key).index()]);
    }

    public void set(Object key, Object value) {
      // Any value but Boolean.TRUE, including null, stores false.
      values[((Node) key).index()] = Boolean.TRUE.equals(value);
    }
  }

  private static class IntView extends IndexView {
    private final int[] values;

    IntView(int[] values) {
      this.values = values;
    }

    public Object get(Object key) {
      return new Integer(values[((Node) key).index()]);
    }

    public void set(Object key, Object value) {
      // intValue truncates, so a Double 2.7 stores 2; a non-number stores 0.
      values[((Node) key).index()] = value instanceof Number ? ((Number) value).intValue() : 0;
    }
  }

  private static class DoubleView extends IndexView {
    private final double[] values;

    DoubleView(double[] values) {
      this.values = values;
    }

    public Object get(Object key) {
      return new Double(values[((Node) key).index()]);
    }

    public void set(Object key, Object value) {
      values[((Node) key).index()] = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }
  }
}
