package app.layout;

import app.graph.Edge;
import app.util.Mapper;

/**
 * Grouped edges share their group's source entry, but only the first edge in the chain gets it. The
 * other edges get null.
 */
class EdgeSourceLookup extends Mapper
{
	private final BendConverter bendConverter;

	EdgeSourceLookup(BendConverter bendConverter)
	{
		this.bendConverter = bendConverter;
	}

	public Object get(Object key)
	{
		Object key2 = BendConverter.getGroupsByKey(bendConverter).get(key);
		// An edge outside any group uses its own entry.
		if (key2 == null)
			return BendConverter.getSourceLabelMap(bendConverter)
					.get(key);
		Edge e = (Edge) key;
		if (!BendConverter.isFirstInChainOf(bendConverter, e,
				BendConverter.getGroupsByKey(bendConverter)))
			return null;
		return BendConverter.getSourceLabelMap(bendConverter).get(key2);
	}
}
