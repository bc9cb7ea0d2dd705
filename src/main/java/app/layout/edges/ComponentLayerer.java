/*
 * Finds the connected components, then shows one at a time and lets the core layerer fill a copy
 * of the target sequence, which the merger folds into the target in component order.
 */
package app.layout.edges;

import app.algo.ConnectivityUtil;
import app.graph.NodeMap;
import app.util.ComponentHider;

/**
 * Layers each connected component with a core layerer and merges the results.
 */
public class ComponentLayerer implements Layerer {
  private final Layerer core;
  private final LayeredComponentsMerger merger = new DefaultComponentsMerger();

  public ComponentLayerer(Layerer core) {
    if (core == null) throw new IllegalArgumentException();
    this.core = core;
  }

  public void layer(app.layout.Graph g, NodeSequence layers, ConstraintProvider cp) {
    NodeMap ids = g.createNodeMap();
    int count = ConnectivityUtil.connectedComponents(g, ids);
    // With at most one component the core layers the whole graph directly, so the node map is
    // disposed here before returning.
    if (count <= 1) {
      g.disposeNodeMap(ids);
      core.layer(g, layers, cp);
      return;
    }
    ComponentHider hider = new ComponentHider(g, ids);
    for (int i = 0; i < count; i++) {
      hider.show(new Integer(i));
      NodeSequence part = layers.copy();
      core.layer(g, part, cp);
      merger.merge(g, cp, part, layers);
    }
    // Unhides every component before the map is released.
    hider.restore();
    g.disposeNodeMap(ids);
  }
}
