package diagram.layout.rows;

import app.graph.Node;
import app.graph.NodeMap;
import app.util.Mapper;

/**
 * The owner's context is fetched on every call, so done status is read at test time rather than
 * captured at construction.
 */
class UnprocessedNodeFilter extends Mapper {

  private final NodeEdge owner;
  private final NodeMap nodeIsProcessed;

  /**
   * Constructs a new filter that uses the given predicates to filter nodes out.
   */
  UnprocessedNodeFilter(NodeEdge owner, NodeMap nodeIsProcessed) {
    this.owner = owner;
    this.nodeIsProcessed = nodeIsProcessed;
  }

  /**
   * Returns true if the specified node is not filtered out and false otherwise.
   */
  public boolean getBool(Object obj) {
    // A node passes, if it is processed and not yet done.
    return nodeIsProcessed.getBool(obj)
           && !NodeEdge.context(owner).isDone((Node) obj);
  }
}
