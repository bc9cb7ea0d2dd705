package app.layout.edges;

/**
 * Merges components by a {@link MergingPolicy} (TOP by default).
 */
public class DefaultComponentsMerger extends MergingPolicy implements LayeredComponentsMerger {
  /**
   * Keeps whatever policy MergingPolicy sets by default.
   */
  public DefaultComponentsMerger() {
  }

  public DefaultComponentsMerger(byte policy) {
    super(policy);
  }

  public void merge(app.layout.Graph g, ConstraintProvider cp, NodeSequence component, NodeSequence target) {
    // Merging here consists only of aligning the component's ports into the target sequence.
    alignPorts(g, cp, component, target);
  }
}
