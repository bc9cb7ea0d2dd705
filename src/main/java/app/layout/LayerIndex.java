package app.layout;

/**
 * Immutable wrapper around a single int index.
 */
public class LayerIndex
{

	private final int index;

	public LayerIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Static accessor for the index.
	 */
	static int indexOf(LayerIndex li)
	{
		return li.index;
	}
}
