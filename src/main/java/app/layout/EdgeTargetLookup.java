package app.layout;

import app.graph.Edge;
import app.util.Mapper;

/**
 * Grouped edges share their group's target entry, but only the last edge in the chain gets it.
 * The other edges get null.
 */
class EdgeTargetLookup extends Mapper
{
	private final BendConverter bendConverter;

	EdgeTargetLookup(BendConverter bendConverter)
	{
		this.bendConverter = bendConverter;
	}

	public Object get(Object key)
	{
		Object key2 = BendConverter.getGroupsByKey(bendConverter).get(key);
		// An edge outside any group uses its own entry.
		if (key2 == null)
			return BendConverter.getTargetLabelMap(bendConverter)
					.get(key);
		Edge e = (Edge) key;
		if (!BendConverter.isLastInChainOf(bendConverter, e,
				BendConverter.getGroupsByKey(bendConverter)))
			return null;
		return BendConverter.getTargetLabelMap(bendConverter).get(key2);
	}
}
