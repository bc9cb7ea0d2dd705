package app.layout.radial;

import app.geom.PairVisitor;
import app.graph.EntryList;

/** Collects a NodePairCheck for every pair of PlacedNodes whose boxes meet. */
class ClusterCollector implements PairVisitor {
  private final OrganicCyclicLayouter owner;
  private final EntryList result = new EntryList();

  ClusterCollector(OrganicCyclicLayouter owner) {
    this.owner = owner;
  }

  public void visitPair(Object o1, Object o2) {
    // One check is added per visit, in visit order, and a pair visited twice is listed twice. Both
    // objects must be PlacedNodes.
    result.add(new NodePairCheck(owner, ((PlacedNode) o1).getNode(), ((PlacedNode) o2).getNode()));
  }

  EntryList getResult() {
    return result;
  }
}
