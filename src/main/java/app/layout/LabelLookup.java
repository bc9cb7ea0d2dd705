package app.layout;

import app.graph.Edge;
import app.util.Mapper;

/**
 * For a key outside any group, returns its own edge group entry; for a grouped edge, returns the
 * group's entry only when it is first in its chain and null for every other edge.
 */
class LabelLookup extends Mapper
{
	private final BendConverter bendConverter;

	LabelLookup(BendConverter bendConverter)
	{
		this.bendConverter = bendConverter;
	}

	public Object get(Object key)
	{
		Object key2 = BendConverter.getGroupsByKey(bendConverter).get(key);
		if (key2 == null)
			return BendConverter.getEdgeGroupMap(bendConverter).get(key);
		Edge e = (Edge) key;
		// Each edge in a chain shares one group key, so this check keeps the group's entry from
		// being returned more than once.
		if (!BendConverter.isFirstInChainOf(bendConverter, e,
				BendConverter.getGroupsByKey(bendConverter)))
			return null;
		return BendConverter.getEdgeGroupMap(bendConverter).get(key2);
	}
}
