package app.layout.edges;

import java.util.Comparator;

/**
 * Orders edges by a delegate that weighs their port candidates, or else by a base order.
 */
final class ForwardPortComparator implements Comparator {
  private final Comparator base;
  private Comparator delegate;

  ForwardPortComparator(Comparator base) {
    this.base = base;
  }

  Comparator getBase() {
    return base;
  }

  void setDelegate(WeightedCollectionComparator delegate) {
    this.delegate = delegate;
  }

  public int compare(Object o1, Object o2) {
    // Until a delegate is set, or after it is set to null, the base order decides.
    return delegate != null ? delegate.compare(o1, o2) : base.compare(o1, o2);
  }
}
