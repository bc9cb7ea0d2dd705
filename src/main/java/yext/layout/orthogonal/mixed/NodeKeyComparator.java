/*
 * Comparator that ranks edges by the graph's nodeKey of their source nodes, from low to high.
 * Edges whose sources have equal keys compare as equal.
 */
package yext.layout.orthogonal.mixed;

import app.layout.Graph;
import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

class NodeKeyComparator implements Comparator
{
	private final GroupMaker owner;
	
	NodeKeyComparator(GroupMaker owner, Graph graph)
	{
		this.owner = owner;
		this.graph = graph;
	}
	
	public int compare(Object obj, Object obj1)
	{
		// Both arguments must be Edge objects, or the cast throws ClassCastException.
		Node n1 = ((Edge)obj).source();
		Node n2 = ((Edge)obj1).source();
		int key1 = graph.nodeKey(n1);
		int key2 = graph.nodeKey(n2);
		return app.util.Sorting.compare(key1, key2);		
	}
	private final Graph graph;

}
