/*
 * Filter that accepts an edge only if the GraphTable contains it.
 */
package app.graph;

import app.util.Mapper;
import app.table.GraphTable;

class EdgeInGraphFilter extends Mapper {

	private final NodeFilterOwner owner;

	private final GraphTable graph;


	EdgeInGraphFilter(NodeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	public boolean getBool(Object arg) {
		// The cast is unchecked, so a non-Edge argument throws ClassCastException.
		return graph.containsEdge((app.graph.Edge) arg);
	}

	
}
