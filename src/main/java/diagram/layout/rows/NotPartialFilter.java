package diagram.layout.rows;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.util.Mapper;

/**
 * A filter that excludes all partial edges an nodes.
 */
class NotPartialFilter extends Mapper {

  private final NodeEdge owner;
  private final BoolDataProvider nodeIsPartial;
  private final BoolDataProvider edgeIsPartial;

  /**
   * Constructs a new NotPartialEdgeFilter that uses the given predicates to
   * determine wheter a node or edge is partial or not.
   */
  NotPartialFilter(NodeEdge owner, BoolDataProvider isPartialNode, BoolDataProvider isPartialEdge) {
    this.owner = owner;
    this.nodeIsPartial = isPartialNode;
    this.edgeIsPartial = isPartialEdge;
  }

  /**
   * Returns true if the specified edge is not partial and false otherwise.
   */
  public boolean getBool(Object obj) {
    // The argument must be an Edge. A null provider means nothing counts as partial. The edge
    // passes only if neither endpoint nor the edge itself is partial.
    Edge edge = (Edge) obj;

    // An edge is not partial, iff both source and target nodes not partial.
    return (nodeIsPartial == null
            || (!nodeIsPartial.getBool(edge.source()) && !nodeIsPartial
                    .getBool(edge.target())))
           && (edgeIsPartial == null || !edgeIsPartial.getBool(edge));
  }
}
