package app.graph;

import app.filter.BooleanProvider;
import app.table.GraphTable;

class EdgeEndpointInGraphFilter extends BooleanProvider {

	private final EdgeFilterOwner owner;

	private final GraphTable graph;


	EdgeEndpointInGraphFilter(EdgeFilterOwner owner, GraphTable graph) {
		this.owner = owner;
		this.graph = graph;
		
	}

	/**
	 * An edge passes if either endpoint is in the graph. Non-edges, including null, yield false.
	 */
	public boolean getBool(Object arg) {
		if (arg instanceof app.base.Edge) {
			app.base.Edge edge = (app.base.Edge) arg;
			
			return graph.containsNode(edge.source())
				|| graph.containsNode(edge.target());
		}
		
		return false;
	}

	
}
