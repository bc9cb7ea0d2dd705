package app.util;

import java.util.Comparator;

/**
 * A comparator with a replaceable fallback for ties.
 */
public interface ComparatorHolder {
  Comparator getFallbackComparator();

  void setFallbackComparator(Comparator comparator);
}
