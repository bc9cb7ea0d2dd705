package app.layout.tree;

import app.layout.Graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The lanes of a tree by depth, made on first use.
 */
class LaneSource {
  private final Graph graph;
  private final List lanes = new ArrayList();

  LaneSource(Graph graph) {
    this.graph = graph;
  }

  Graph getGraph() {
    return graph;
  }

  static LaneBounds getLane(LaneSource source, int depth) {
    // Missing lanes are created up to the requested depth, each with its own index. Asking for
    // depth 3 on an empty list makes lanes 0 to 3.
    while (source.lanes.size() <= depth) {
      source.lanes.add(new LaneBounds(source.lanes.size(), source));
    }
    return (LaneBounds) source.lanes.get(depth);
  }
}
