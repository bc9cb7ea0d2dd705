/*
 * Collects the edges that CycleFinder reports into a hash set once, at creation, so later
 * membership and emptiness checks are hash lookups that do not see later graph changes.
 */
package app.layout.edges;

import app.algo.CycleFinder;
import app.graph.Edge;
import app.graph.EdgeList;
import java.util.HashSet;
import java.util.Set;

/**
 * The edges of a graph that lie on directed cycles.
 */
class CycleInfo {
  private final Set cycleEdges = new HashSet();

  private CycleInfo(EdgeList edges) {
    cycleEdges.addAll(edges);
  }

  static CycleInfo get(app.layout.Graph graph) {
    return new CycleInfo(CycleFinder.findCycleEdges(graph, true));
  }

  boolean hasCycles() {
    return !cycleEdges.isEmpty();
  }

  boolean isCycleEdge(Edge edge) {
    return cycleEdges.contains(edge);
  }
}
