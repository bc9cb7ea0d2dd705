/*
 * Answers boolean queries from the BendConverter's bend result map, reading the group's entry when
 * the key belongs to a group and the key's own entry otherwise.
 */
package app.layout;

import app.util.Mapper;

class FallbackBoolLookup extends Mapper
{
	private final BendConverter bendConverter;

	FallbackBoolLookup(BendConverter bendConverter)
	{
		this.bendConverter = bendConverter;
	}

	public boolean getBool(Object key)
	{
		Object key2 = BendConverter.getGroupsByKey(bendConverter).get(key);
		return key2 != null ? BendConverter.getBendResultMap(bendConverter).getBool(key2) :
		    BendConverter.getBendResultMap(bendConverter).getBool(key);
	}
}
