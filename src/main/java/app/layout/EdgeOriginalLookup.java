/*
 * Maps an edge of a GraphCopy to its original edge through the copy's edge map, then, when a
 * provider was given, returns the provider's value for that original instead of the original
 * itself.
 */
package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.util.Mapper;

class EdgeOriginalLookup extends Mapper
{
	private final GraphCopy proxy;
	private final BoolDataProvider origEdgeProvider;

	EdgeOriginalLookup(GraphCopy proxy,
			BoolDataProvider origEdgeProvider)
	{
		this.proxy = proxy;
		this.origEdgeProvider = origEdgeProvider;
	}

	public Object get(Object key)
	{
		Object origKey = null;
		// Keys that are not edges, and edges with no entry in the edge map, yield null, and the
		// provider is not consulted for them.
		if (key instanceof Edge)
		{
			origKey = GraphCopy.getEdgeMap(proxy).get(key);
			if (origKey != null)
			{
				if (origEdgeProvider != null)
				{
					origKey = origEdgeProvider.get(origKey);
				}
			}
		}
		return origKey;
	}
}
