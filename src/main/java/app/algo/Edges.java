package app.algo;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashSet;

/** Edge helpers. */
public class Edges {
  private Edges() {}

  /** The redundant edges of the graph: self-loops and edges parallel to an earlier edge. */
  public static EdgeList collectEdges(Graph g) {
    EdgeList result = new EdgeList();
    HashSet seen = new HashSet();
    Edge[] edges = g.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      Node s = edges[i].source(), t = edges[i].target();
      // The key ignores direction, so A->B and B->A count as parallel, and the first of them
      // stays. Nodes 3 and 1 give "1:3".
      String key = Math.min(s.index(), t.index()) + ":" + Math.max(s.index(), t.index());
      if (s == t || !seen.add(key)) result.add(edges[i]);
    }
    return result;
  }
}
