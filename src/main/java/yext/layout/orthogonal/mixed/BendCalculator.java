/*
 * For each node of the mapper's graph, builds a table of route segments, one for each stretch of
 * edges around the node between two points where the edge group id changes, and stores it in the
 * given node map. setMapper must run before assignBends because it fixes the graph that is walked.
 * setPortAssigner must run too, since assignBends asks it for each node's source and target edge.
 * A start edge is chosen per node, collectRoute lists the boundary edges around the node, and each
 * neighbouring pair of boundary edges becomes a segment whose bend count comes from countBends on
 * the mapper's chain tree.
 */
package yext.layout.orthogonal.mixed;

import app.table.Fingerprint;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;
import yext.layout.orthogonal.core.Chain;
import yext.layout.orthogonal.core.EdgeGroupMapper;
import yext.layout.orthogonal.routing.RouteSegment;
import yext.layout.orthogonal.mixed.ports.PortAssigner;

public class BendCalculator 
{

  protected static final int NO_SIDE = -1;
  protected static final int SIDE_NORTH = 0;
  protected static final int SIDE_EAST = 1;
  protected static final int SIDE_SOUTH = 2;
  protected static final int SIDE_WEST = 3;
  protected Graph edgeSet;
  protected EdgeGroupMapper mapper;
  protected PortAssigner portAssigner;
  private static final long lookupKey = Fingerprint
		.register( 3600776169884920075L, -6278424676978983195L, null)
		.nextValue( 201642328350940L);

  public void setMapper(EdgeGroupMapper mapper)
  {
    this.mapper = mapper;
    edgeSet = mapper.getGraph();
  }

  public void setPortAssigner(PortAssigner assigner)
  {
    portAssigner = assigner;
  }

  /**
   * Every node of edgeSet gets an entry in groupMap, even if its table is empty.
   */
  public void assignBends(NodeMap groupMap)
  {
	for (Edge edge: edgeSet.edgeArray())
	{
		// Group ids are cleared on edges that are not original, so only original edges can mark a
		// group boundary in collectRoute.
		if ((!mapper.isOriginal(edge))
			&& mapper.getGroupId(edge) != null)
		{
			mapper.clearGroupId(edge);
		}
	}
	Cursor nc = edgeSet.nodeCursor();
	while (nc.valid())
	{
		Node n = nc.current();
		Edge srcEdge = portAssigner.getSourceEdge(n);
		Edge targetEdge = portAssigner.getTargetEdge(n);
		Edge startEdge = null;
		if (srcEdge != null)
		{
			startEdge = srcEdge;
		} 
		else if (targetEdge != null)
		{
			startEdge = targetEdge;
		} 
		else if (mapper.isGroupNode(n))
		{
			int unlabeled = 0;
			EdgeCursor ec1 = n.edges();
			while (ec1.valid())
			{
				Edge curEdge = ec1.current();
				if (mapper.getGroupId(curEdge) == null)
				{
					unlabeled = 1;
				}
				else if (startEdge == null)
				{
					startEdge = ec1.current();
				}
				ec1.next();
			}
		}
		
		EntryList bendTable = new EntryList();
	    // The cursor is moved to startEdge for collectRoute, which leaves it elsewhere, so it is
	    // moved back before the walk.
	    if (startEdge != null)
	    {
	      EdgeCursor ec1 = n.edges();
	      seekEdge(ec1,startEdge);
	      // The route list starts and ends with startEdge, so a list of k edges yields k-1
	      // segments.
	      EdgeCursor routEdges = collectRoute(ec1).cursor();
	      Edge lastEdge = routEdges.current();
	      routEdges.next();
	      seekEdge(ec1,startEdge);
	      while (routEdges.valid())
	      {
	        Edge prevEdge = lastEdge;
	        lastEdge = routEdges.current();
	        RouteSegment segment = new RouteSegment();
	        // A segment holds both of its boundary edges, and the cursor stays on lastEdge, so
	        // neighbouring segments share that edge.
	        segment.addEdge(ec1.current());
	        // walk around the node up to the next route edge
	        do
	        {
	          ec1.cyclicNext();
	          segment.addEdge(ec1.current());
	        }
	        while (ec1.current() != lastEdge);
	        int segld = countBends(prevEdge, lastEdge, startEdge);
	        segment.setBends(segld);
	        // Group nodes get weight 500 for a segment with zero bends and 0 otherwise, and every
	        // other node gets 5000.
	        if (mapper.isGroupNode(n))
	        {
	          if (segld == 0)
	            segment.setWeight(new Integer(500));
	          else
	            segment.setWeight(new Integer(0));
	        }
	        else
	          segment.setWeight(new Integer(5000));
	        bendTable.add(segment);
	        routEdges.next();
	      }
	    }
	    groupMap.set(n, bendTable);
	    nc.next();
	}	 
  }  

  // collects the edges around the node at which the group id changes
  private EdgeList collectRoute(EdgeCursor cursor)
  {
    EdgeList EdgeList = new EdgeList();
    Edge first = cursor.current();
    EdgeList.add(first);
    cursor.cyclicNext();
    Edge lastEdge = first;
    Edge last = first;
    // One full turn around the node, ending when the cursor is back at the first edge.
    while (cursor.current() != first)
    {
      Edge curEdge = cursor.current();
      String label = mapper.getGroupId(curEdge);
      // Unlabelled edges never start a boundary. Because first may be unlabelled, the comparison
      // with null fails, and the first labelled edge then counts as a change.
      if (label != null &&
             !label.equals(mapper.getGroupId(last)))
      {
        // The edge just before a change is added too, unless it is itself the last change edge.
        // With ids A, A, B on e0, e1, e2, the list is [e0, e1, e2, e0].
        if (lastEdge != last)
          EdgeList.add(lastEdge);
        EdgeList.add(curEdge);
        last = curEdge;
      }
      lastEdge = curEdge;
      cursor.cyclicNext();
    }
    if (lastEdge != last)
      EdgeList.add(lastEdge);
    EdgeList.add( first);
    return EdgeList;
  }

  /**
   * Moves the cursor cyclically until it stands on edge. After one full turn without a match it
   * throws IllegalArgumentException.
   */
  private void seekEdge(EdgeCursor cursor,
                        Edge edge)
  {
    long lkey = lookupKey ^ 0x605f1a8777fdL;
    Edge current = cursor.current();
    do
    {
      if (cursor.current() == edge)
        return;
      cursor.cyclicNext();
    }
    while (cursor.current() != current);
    throw new
        IllegalArgumentException("edge is not in EdgeCursor");
  }

  /**
   * Climbs end's chain parents until start's chain is reached, and returns the steps minus one.
   * The same chain gives -1, or 3 when end is lookUp. One parent step gives 0. If start's chain is
   * not among the parents, the steps up to the root are counted.
   */
  private int countBends(Edge start, Edge end, Edge lookUp)
  {
    Chain startSpline = mapper.getChain(start), endSpline = mapper.getChain(end);
    int retval = -1;
    while (startSpline != endSpline && endSpline != null)
    {
      endSpline = endSpline.parent();
      retval++;
    }
    if (retval==-1 && end==lookUp)
      retval = 3;
    return retval;
  }
}
