/*
 * Filter that accepts an argument only when it is an Edge that the GraphTable contains.
 */
package app.graph;

import app.util.Mapper;
import app.table.GraphTable;

class SafeEdgeInGraphFilter extends Mapper {

	private final EdgeFilterOwner owner;

	private final GraphTable graph;


	SafeEdgeInGraphFilter(EdgeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	public boolean getBool(Object arg) {
		// The instanceof test short-circuits, so null or non-Edge arguments give false instead of
		// a cast failure.
		return (arg instanceof app.graph.Edge)
			&& graph.containsEdge((app.graph.Edge) arg);
	}

	
}
