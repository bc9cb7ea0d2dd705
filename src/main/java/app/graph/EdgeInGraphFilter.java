package app.graph;

import app.filter.BooleanProvider;
import app.table.GraphTable;

class EdgeInGraphFilter extends BooleanProvider {

	private final NodeFilterOwner owner;

	private final GraphTable graph;


	EdgeInGraphFilter(NodeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	/**
	 * Unlike SafeEdgeInGraphFilter, this throws ClassCastException for a non-edge argument.
	 */
	public boolean getBool(Object arg) {
		return graph.containsEdge((app.base.Edge) arg);
	}

	
}
