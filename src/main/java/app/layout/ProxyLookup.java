package app.layout;

import app.graph.BoolDataProvider;
import app.util.Mapper;

/**
 * Returns the orientation that the PartitionOrientation gives for the provider's LabelLayoutData
 * value, or null when the value is anything else.
 */
class ProxyLookup extends Mapper
{
	BoolDataProvider provider;
	private final PartitionOrientation partitionOrientation;

	ProxyLookup(PartitionOrientation partitionOrientation,
			BoolDataProvider provider)
	{
		this.partitionOrientation = partitionOrientation;
		this.provider = provider;
	}

	public Object get(Object key)
	{
		// The provider must be non-null; it is queried twice for the same key.
		if (provider.get(key) instanceof LabelLayoutData)
		{
			LabelLayoutData data = (LabelLayoutData) provider.get(key);
			return partitionOrientation.getOrientation(data);
		}
		return null;
	}
}
