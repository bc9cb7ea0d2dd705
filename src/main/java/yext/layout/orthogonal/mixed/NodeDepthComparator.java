/*
 * Comparator that ranks edges by the nodeDepth of their source nodes, from shallow to deep,
 * through Sorting.compare. Edges whose sources are at the same depth compare as equal.
 */
package yext.layout.orthogonal.mixed;

import app.layout.Graph;
import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

//Compares edges by the depth of their source nodes
class NodeDepthComparator implements Comparator
{
	private final GroupMaker owner;
	
	NodeDepthComparator(GroupMaker owner, Graph graph)
	{
		this.owner = owner;
		this.graph = graph;
	}
	
  public int compare(Object obj, Object obj1)
  {
    // Both arguments must be Edge objects, or the cast throws ClassCastException.
    Node n1 = ((Edge)obj).source();
    Node n2 = ((Edge)obj1).source();
  	int depth1 = graph.nodeDepth(n1); 
  	int depth2 = graph.nodeDepth(n2); 
	return app.util.Sorting.compare( depth1 , depth2 );
  }
  
  private final Graph graph;
}
