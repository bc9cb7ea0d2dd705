/*
 * Filter that accepts an edge when its source, its target, or both are nodes of the given
 * GraphTable.
 */
package app.graph;

import app.util.Mapper;
import app.table.GraphTable;

class EdgeEndpointsInGraphFilter extends Mapper {

	private final NodeFilterOwner owner;

	private final GraphTable graph;

	EdgeEndpointsInGraphFilter(NodeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	/**
	 * The cast is unchecked, so a non-Edge argument throws ClassCastException.
	 */
	public boolean getBool(Object arg) {
		
		// une seule extrémité doit appartenir au graphe
		
		return graph.containsNode(((app.graph.Edge) arg).source())
				|| graph.containsNode(((app.graph.Edge) arg).target());
	}

	
}
