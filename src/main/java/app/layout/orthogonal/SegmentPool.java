package app.layout.orthogonal;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

/**
 *  Implementation of pooling that implements pooling and recycling of
 *  {@link Node}s and {@link Edge}s in a {@link Graph}.
 */
class SegmentPool {
  private Graph factory;
  
  /* temporary storage of recycled elements */
  Edge[] edges;
  Node[] nodes;
  /* section of temp storage currently used */
  int edgeCount, nodeCount;

  public SegmentPool(Graph host) {
    factory= host;
    edges= new Edge[200];
    edgeCount= 0;
    nodes= new Node[200];
    nodeCount= 0;
  }
  
  /**
   * Reuses the most recently recycled edge, reconnected to the new ends.
   */
  public Edge createEdge(Node from, Node to) {
    if (edgeCount == 0) return factory.createEdge(from, to);
    final Edge e= edges[--edgeCount];
    factory.changeEdge(e, from, to);
    factory.reInsertEdge(e);
    return e;
  }

  public void recycleEdge(Edge toRecycle) {
    factory.removeEdge(toRecycle);
    // handle edge store
    if (edgeCount >= edges.length) {
      final Edge[] tmp= edges;
      edges= new Edge[2*edgeCount];
      System.arraycopy(tmp, 0, edges, 0, tmp.length);
    }
    edges[edgeCount++]= toRecycle;
  }

  public Node createNode() {
    if (nodeCount == 0) return factory.createNode();
    final Node n= nodes[--nodeCount];
    factory.reInsertNode(n);
    return n;
  }

  /**
   * A node's edges and child nodes are recycled before the node itself is removed.
   */
  public void recycleNode(Node toRecycle) {
    final int state= OrthogonalEdgeRouter.state;
    boolean done= false;
    // recycle edges
    while (!done && toRecycle.degree() > 0) {
      recycleEdge(toRecycle.firstEdge());
      // With state other than 0, at most one edge or child is recycled before the node is pushed.
      done= state != 0;
    }
    // recycle child nodes
    while (!done && toRecycle.childCount() > 0) {
      recycleNode(toRecycle.firstChild());
      done= state != 0;
    }
    if (!done) factory.removeNode(toRecycle);
    // handle node store
    if (nodeCount >= nodes.length) { // size exhausted
      final Node[] tmp= nodes;
      nodes= new Node[2*nodeCount];
      System.arraycopy(tmp, 0, nodes, 0, tmp.length);
    }
    nodes[nodeCount++]= toRecycle;
  }
}
