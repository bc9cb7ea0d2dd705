package diagram.layout.rows;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.util.Mapper;
import app.util.NodeMapFactory;

class SubgraphExclusionFilter extends Mapper {

	private NodeMap subgraphNodes;
	private BoolDataProvider baseFilter;
	private final NodeEdge owner;

	/**
	 * Constructs a new filter that uses the given predicate as base filter
	 * and excludes the neighbors of the given node.
	 */
	SubgraphExclusionFilter(NodeEdge owner, Node subgraphNode,
			BoolDataProvider baseFilter) {
		super();
		this.owner = owner;
		this.baseFilter = baseFilter;

		// Mark all neighbors of the given node.
		this.subgraphNodes = NodeMapFactory.newNodeMap();

		// Neighbours are captured once, here. Later graph changes do not update the set. The node
		// itself is excluded only if it is listed among its own neighbours.
		for (Cursor rht = NodeEdge.context(owner).neighborsOf(subgraphNode).cursor(); rht.valid(); rht.next())
			this.subgraphNodes.set(rht.current(), true);
	}

	/**
	 * Returns true if the specified object is not filtered out and false
	 * otherwise.
	 */
	public boolean getBool(Object obj) {
		// Excluded, if rejected by the base filter or marked.
		return baseFilter.getBool(obj) && !subgraphNodes.getBool(obj);
	}   
}
