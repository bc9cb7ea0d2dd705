package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Node;
import app.util.Mapper;

/**
 * Maps a node of a GraphCopy to its original node through the copy's node map, then, when a
 * provider was given, returns the provider's value for that original instead.
 */
class NodeOriginalLookup extends Mapper
{
	private final GraphCopy proxy;
	private final BoolDataProvider origNodeProvider;

	NodeOriginalLookup(GraphCopy proxy,
			BoolDataProvider origNodeProvider)
	{
		this.proxy = proxy;
		this.origNodeProvider = origNodeProvider;
	}

	public Object get(Object key)
	{
		Object origKey = null;
		// Keys that are not nodes, and unmapped nodes, yield null.
		if (key instanceof Node)
		{
			origKey = GraphCopy.getNodeMap(proxy).get(key);
			if (origKey != null)
			{
				if (origNodeProvider != null)
				{
					origKey = origNodeProvider.get(origKey);
				}
			}
		}
		return origKey;
	}
}
