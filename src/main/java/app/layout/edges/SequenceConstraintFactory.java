package app.layout.edges;

import java.util.ArrayList;
import java.util.List;

/**
 * Sequence constraints of the layered core for one graph: pairs of nodes of which the first is
 * placed before (left of) the second in their layer.
 */
public class SequenceConstraintFactory {
  private final Object graph;
  private final List pairs = new ArrayList();
  private boolean disposed;

  public SequenceConstraintFactory(Object graph) {
    this.graph = graph;
  }

  /** Places node after reference. */
  public void placeAfter(Object reference, Object node) {
    // Stored as {before, after}, so reference comes first and node second.
    pairs.add(new Object[] {reference, node});
  }

  /** Places node before reference. */
  public void placeBefore(Object reference, Object node) {
    // Swapped, so that node is stored as the before element.
    pairs.add(new Object[] {node, reference});
  }

  /** The constraints as {before, after} pairs; none once disposed. */
  public List getPairs() {
    return pairs;
  }

  /** True if this factory holds the constraints of the given graph. */
  public boolean isFor(Object g) {
    // Compares by identity; a disposed factory matches no graph at all.
    return !disposed && g == graph;
  }

  public void dispose() {
    // Cleared, so getPairs gives an empty list after dispose.
    pairs.clear();
    disposed = true;
  }
}
