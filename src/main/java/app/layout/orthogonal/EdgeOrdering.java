/*
 * Keeps a graph, an edge list and a router. sortedEdges sorts a new copy of the list with
 * EdgeOrderComparator, so the given list keeps its order.
 */
package app.layout.orthogonal;

import app.graph.EdgeList;
import app.layout.Graph;

import java.util.Comparator;

/**
 *  Sorts a copy of an {@link EdgeList} with an {@link EdgeOrderComparator}.
 */
class EdgeOrdering {
  Graph graph;
  OrthogonalEdgeRouter router;
  private EdgeList edges;

  public EdgeOrdering(Graph graph, EdgeList edges, OrthogonalEdgeRouter router) {
    this.graph= graph;
    this.router= router;
    this.edges= edges;
  }
  
  public EdgeList sortedEdges() {
    final Comparator cmp= new EdgeOrderComparator(graph, router);
    final EdgeList result= new EdgeList(edges);
    result.sort(cmp);
    return result;
  }

}
