package app.graph;

import app.layout.tree.BranchDescriptor;
import app.layout.tree.PartitionContext;
import app.layout.tree.TreeLayouter;
import app.layout.tree.TreePlacer;
import app.util.Keys;

import java.util.HashMap;
import java.util.Map;

/**
 * A tree-layout configuration of a graph: a registry of default tree layouters by key, and per
 * node the placer (PartitionContext.PLACER_KEY) and the branch descriptor
 * (BranchDescriptor.DESCRIPTOR_KEY) that the tree engine reads when it lays the graph out.
 */
abstract class LayoutOptionsBase {
  /** The name of this configuration; its default layouter is registered under Keys.of(id). */
  protected Object id = getClass().getName();
  /**
   * Must be set before applyLayout runs.
   */
  protected app.layout.Graph graph;
  private final Map defaults = new HashMap();
  private NodeMap layouters;
  private NodeMap descriptors;

  /** Starts the registry afresh; subclasses add their defaults after this. */
  protected void populateDefaults() {
    defaults.clear();
  }

  protected void registerDefault(Object key, TreeLayouter layouter) {
    defaults.put(key, layouter);
  }

  /**
   * Fills the registry, registers the per-node placer and descriptor maps on the graph and gives
   * every node the placer of the default layouter of this configuration, if there is one.
   */
  protected void applyLayout() {
    // The registry is filled before the lookup by Keys.of(id) below.
    populateDefaults();
    // Fresh maps on every call, so placers and descriptors assigned before are not carried over.
    layouters = graph.createNodeMap();
    descriptors = graph.createNodeMap();
    graph.addDataProvider(PartitionContext.PLACER_KEY, layouters);
    graph.addDataProvider(BranchDescriptor.DESCRIPTOR_KEY, descriptors);
    TreeLayouter def = (TreeLayouter) defaults.get(Keys.of(id));
    // Without a default for this configuration, nodes get no placer here.
    if (def != null) {
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        assignLayouter(c.node(), def);
      }
    }
  }

  /** The node's children are placed by placer. */
  protected void assignLayouter(Node node, TreePlacer placer) {
    layouters.set(node, placer);
  }

  /** The node's children are placed by the placer of layouter. */
  protected void assignLayouter(Node node, TreeLayouter layouter) {
    // Stores the layouter's placer, not the layouter itself.
    layouters.set(node, layouter.getPlacer());
  }

  protected void assignDescriptor(Node node, BranchDescriptor descriptor) {
    descriptors.set(node, descriptor);
  }
}
