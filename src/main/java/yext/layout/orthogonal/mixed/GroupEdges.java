/*
 * Gathers the edges of one group into separate source and target lists, together with the group's
 * descriptor and a node.
 */
package yext.layout.orthogonal.mixed;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;

public class GroupEdges
{
	EdgeList sourceEdges;
	EdgeList targetEdges;
	Group group;
	Node nodes;
	private final GroupMaker owner;
	
	public GroupEdges(GroupMaker owner, Node nodes, Group group)
	{
		this.owner = owner;
		sourceEdges = new EdgeList();
		targetEdges = new EdgeList();
		this.group = group;
		this.nodes = nodes;
	}
	
	public Group getGroup()
	{
		return group;
	}
	
	
	/**
	 * Builds a new list on each call, sources first and then targets. allEdgeCursor therefore
	 * walks a copy made for that call.
	 */
	public EdgeList allEdges()
	{
		EdgeList out = new EdgeList();
		out.addAll(sourceCursor());
		out.addAll(targetCursor());
		return out;
	}
	
	public Node getNodes()
	{
		return nodes;
	}
	
	public EdgeCursor allEdgeCursor()
	{
		return allEdges().cursor();
	}
	
	public EdgeCursor sourceCursor()
	{
		return sourceEdges.cursor();
	}
	
	
	public EdgeCursor targetCursor()
	{
		return targetEdges.cursor();
	}
	
	
	public int edgeCount()
	{
		return sourceCount() + targetCount();
	}

	public int sourceCount()
	{
		return sourceEdges.size();
	}


	public int targetCount()
	{
		return targetEdges.size();
	}
	
	
	/**
	 * No duplicate check is made, so an edge added twice counts twice in sourceCount and
	 * edgeCount.
	 */
	public void addSource(Edge edge)
	{
		sourceEdges.add(edge);
	}
	
	public void addTarget(Edge edge)
	{
		targetEdges.add(edge);
	}
}
