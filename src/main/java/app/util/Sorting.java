package app.util;

import app.graph.BoolDataProvider;
import app.graph.NodeList;
import app.graph.NodeMap;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/** Comparison helpers, stable sorting and comparators over data providers. */
public class Sorting {

  public static int compare(int a, int b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  public static int compare(long a, long b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /**
   * NaN compares as equal to everything, and -0.0 equals 0.0.
   */
  public static int compare(float a, float b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /**
   * NaN compares as equal to everything, and -0.0 equals 0.0.
   */
  public static int compare(double a, double b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  public static int compare(byte a, byte b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  public static int compareInts(int a, int b) {
    return compare(a, b);
  }

  /**
   * Takes doubles and compares them without rounding to int.
   */
  public static int compareInts(double a, double b) {
    return compare(a, b);
  }

  public static int compareDoubles(double a, double b) {
    return compare(a, b);
  }

  /** Stable sort; a null comparator means the natural order. */
  public static void sort(Object[] a, Comparator c) {
    sort(a, 0, a.length, c);
  }

  /** Stable sort of a[from..to-1]; a null comparator means the natural order. */
  public static void sort(Object[] a, int from, int to, Comparator c) {
    if (to - from > 1) {
      // The buffer only ever holds a left half. For 7 elements it has 4 slots, while the top-level
      // left half needs 3.
      mergeSort(a, new Object[(to - from + 1) / 2], from, to, c);
    }
  }

  /** Stable sort of the list in place; a null comparator means the natural order. */
  public static void sort(List list, Comparator c) {
    // Sorts a copy, then writes it back through the iterator, so the list must support set. Its
    // size does not change.
    Object[] a = list.toArray();
    sort(a, c);
    ListIterator it = list.listIterator();
    for (int i = 0; i < a.length; i++) {
      it.next();
      it.set(a[i]);
    }
  }

  public static void sort(NodeList list, Comparator c) {
    sort((List) list, c);
  }

  /** Orders keys by the Comparable values that dp returns for them. */
  public static Comparator comparatorFor(BoolDataProvider dp) {
    return new ValueComparator(dp);
  }

  public static Comparator comparator(BoolDataProvider dp) {
    return comparatorFor(dp);
  }

  /** Orders nodes by the int values of the map. */
  public static Comparator createIntComparator(NodeMap map) {
    return new IntComparator(map);
  }

  /** A read-only view of the map. */
  public static BoolDataProvider asDataProvider(NodeMap map) {
    return DataProviders.wrap(map);
  }

  private static void mergeSort(Object[] a, Object[] tmp, int from, int to, Comparator c) {
    if (to - from < 2) {
      return;
    }
    // >>> 1 keeps the midpoint correct even if from + to overflows int.
    int mid = (from + to) >>> 1;
    mergeSort(a, tmp, from, mid, c);
    mergeSort(a, tmp, mid, to, c);
    // Halves already in order need no merge, so sorted input costs one comparison per merge.
    if (cmp(c, a[mid - 1], a[mid]) <= 0) {
      return;
    }
    int n = mid - from;
    // Only the left half is buffered. The write index k never passes j, so unread right-half
    // elements are never overwritten.
    System.arraycopy(a, from, tmp, 0, n);
    int i = 0;
    int j = mid;
    int k = from;
    while (i < n && j < to) {
      // Strict < takes the left element on ties, which keeps the sort stable.
      if (cmp(c, a[j], tmp[i]) < 0) {
        a[k++] = a[j++];
      } else {
        a[k++] = tmp[i++];
      }
    }
    // Right-half leftovers already sit in their final places.
    while (i < n) {
      a[k++] = tmp[i++];
    }
  }

  private static int cmp(Comparator c, Object x, Object y) {
    // Without a comparator the elements must be Comparable, else ClassCastException.
    return c == null ? ((Comparable) x).compareTo(y) : c.compare(x, y);
  }

  private static class ValueComparator implements Comparator, Ordered {
    private final BoolDataProvider dp;

    ValueComparator(BoolDataProvider dp) {
      this.dp = dp;
    }

    public int compare(Object o1, Object o2) {
      // The values must be Comparable. A null value for o1 throws NullPointerException.
      return ((Comparable) dp.get(o1)).compareTo(dp.get(o2));
    }
  }

  private static class IntComparator implements Comparator, Ordered {
    private final NodeMap map;

    IntComparator(NodeMap map) {
      this.map = map;
    }

    public int compare(Object o1, Object o2) {
      // compare is used instead of subtraction, so large int values cannot overflow.
      return Sorting.compare(map.getInt(o1), map.getInt(o2));
    }
  }
}
