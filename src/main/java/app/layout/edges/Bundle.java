package app.layout.edges;

import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edges of one group that pass a layer together through one bundle node; bundles of a group
 * are chained layer by layer.
 */
class Bundle {
  final Object key;
  Node node;
  final EntryList edges = new EntryList();
  /** Original edge to the piece of it that ends at this bundle. */
  final Map edgeMap = new HashMap();
  /** Edges still to be carried on by the next bundle, in order, and as a set. */
  List pendingEdges = new ArrayList();
  /**
   * Must hold the same edges as pendingEdges; the set answers membership and the list keeps the
   * order.
   */
  Set pendingSet = new HashSet();
  /**
   * Neighbouring bundles of the same group, or null at either end of the chain.
   */
  Bundle prev;
  Bundle next;
  Edge prevEdge;
  Edge nextEdge;

  Bundle(Object key) {
    this.key = key;
  }
}
