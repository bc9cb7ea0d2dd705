package app.layout;

import app.graph.Edge;
import app.util.Mapper;

/**
 * For a key outside any group, returns its own bend group entry; for a grouped edge, returns the
 * group's entry only when it is last in its chain and null otherwise.
 */
class NodeLookup extends Mapper
{
	private final BendConverter bendConverter;

	NodeLookup(BendConverter bendConverter)
	{
		this.bendConverter = bendConverter;
	}

	public Object get(Object key)
	{
		Object key2 = BendConverter.getGroupsByKey(bendConverter).get(key);
		if (key2 == null)
			return BendConverter.getBendGroupMap(bendConverter).get(key);
		Edge e = (Edge) key;
		if (!BendConverter.isLastInChainOf(bendConverter, e,
				BendConverter.getGroupsByKey(bendConverter)))
			return null;
		return BendConverter.getBendGroupMap(bendConverter).get(key2);
	}
}
