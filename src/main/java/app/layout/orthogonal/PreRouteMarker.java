package app.layout.orthogonal;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.grouping.GroupingKeys;
import app.util.Mapper;

/**
 * The selection of GroupNodeRouter's first child run: the edges the saved scope selects, except
 * edges at group nodes and at border helpers.
 */
class PreRouteMarker extends Mapper {
  final byte mode;
  final BoolDataProvider edges;
  final BoolDataProvider nodes;
  final NodeMap helpers;

  PreRouteMarker(GroupNodeRouter owner, byte mode, BoolDataProvider edges, BoolDataProvider nodes, NodeMap helpers) {
    this.mode = mode;
    this.edges = edges;
    this.nodes = nodes;
    this.helpers = helpers;
  }

  public Object get(Object o) {
    Edge e = (Edge) o;
    // An edge is dropped if either end is a border helper or a group node.
    return Boolean.valueOf(inScope(mode, edges, nodes, e) && !helpers.getBool(e.source()) && !helpers.getBool(e.target())
        && !isGroup(e.source()) && !isGroup(e.target()));
  }

  /** True if the router's scope (0 all, 2 edges under edges, 4 edges at nodes under nodes) holds e. */
  static boolean inScope(byte mode, BoolDataProvider edges, BoolDataProvider nodes, Edge e) {
    // Any mode other than 2 or 4, 0 included, puts every edge in scope. A null provider in mode 2
    // or 4 selects none.
    if (mode == 2) {
      return edges != null && edges.getBool(e);
    }
    if (mode == 4) {
      return nodes != null && (nodes.getBool(e.source()) || nodes.getBool(e.target()));
    }
    return true;
  }

  static boolean isGroup(Node n) {
    // A node outside a graph, or in a graph without a group provider, counts as no group.
    BoolDataProvider groups = n.getGraph() == null ? null : n.getGraph().getDataProvider(GroupingKeys.groupKey);
    return groups != null && groups.getBool(n);
  }
}
