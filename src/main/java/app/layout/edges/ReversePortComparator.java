package app.layout.edges;

import java.util.Comparator;

/**
 * The reverse of the order a delegate that weighs port candidates gives, or of a base order.
 */
final class ReversePortComparator implements Comparator {
  private final Comparator base;
  private Comparator delegate;

  ReversePortComparator(Comparator base) {
    this.base = base;
  }

  Comparator getBase() {
    return base;
  }

  void setDelegate(WeightedCollectionComparator delegate) {
    this.delegate = delegate;
  }

  public int compare(Object o1, Object o2) {
    // Arguments are swapped for the reverse order; once set, the delegate replaces base, and
    // setDelegate(null) falls back to base.
    return delegate != null ? delegate.compare(o2, o1) : base.compare(o2, o1);
  }
}
