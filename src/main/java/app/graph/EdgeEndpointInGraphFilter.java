/*
 * Edge filter that accepts an edge when at least one of its endpoints is a node of the given
 * GraphTable.
 */
package app.graph;

import app.util.Mapper;
import app.table.GraphTable;

class EdgeEndpointInGraphFilter extends Mapper {

	private final EdgeFilterOwner owner;

	private final GraphTable graph;


	EdgeEndpointInGraphFilter(EdgeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	public boolean getBool(Object arg) {
		// Null and non-Edge arguments skip this branch and are rejected instead of failing a cast.
		if (arg instanceof app.graph.Edge) {
			app.graph.Edge edge = (app.graph.Edge) arg;
			
			return graph.containsNode(edge.source())
				|| graph.containsNode(edge.target());
		}
		
		return false;
	}

	
}
