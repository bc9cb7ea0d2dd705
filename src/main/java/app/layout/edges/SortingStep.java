package app.layout.edges;

import java.util.Comparator;

/**
 * Sorts the nodes of every layer with a given {@link Comparator}.
 */
public class SortingStep implements LayoutStep {
  /**
   * May be null; the no-argument constructor leaves it unset until setComparator is called.
   */
  private Comparator comparator;

  /**
   * Creates a new instance, with no comparator set.
   * @see #setComparator
   */
  public SortingStep() {
    this(null);
  }

  /**
   * Creates a new instance, with the specified comparator.
   */
  public SortingStep(final Comparator comparator) {
    setComparator(comparator);
  }

  /**
   * Returns the comparator.
   * @return the comparator.
   */
  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Changes the comparator.
   * @param comparator the new comparator.
   */
  public void setComparator(final Comparator comparator) {
    this.comparator = comparator;
  }

  public void sortNodes(final app.layout.Graph g, 
      final NodeSequence ns, 
      final ConstraintProvider cp, 
      final EdgeRouter er) {
    for (int i = 0; i < ns.size(); ++i) {
      final ChainElement ce = ns.getLayer(i); 
      
      // A new list is built from the layer's nodes, sorted, and then installed, so the layer's
      // list object is replaced.
      final app.graph.EntryList list = new app.graph.EntryList(ce.getList().nodes());
      list.sort(comparator);
      
      ce.setList(list);
    }
  }

}
