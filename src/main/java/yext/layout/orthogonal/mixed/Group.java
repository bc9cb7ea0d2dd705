/*
 * Immutable description of an edge group: side, layer, position, a reversed flag and a rank. It
 * also holds the two keys under which the graph's source and target group data providers are
 * looked up. Several constants share a value: SIDE_RIGHT, POSITION_LAST, POSITION_END and
 * LAYER_SECOND are all 2, so the queries cannot tell them apart.
 */
package yext.layout.orthogonal.mixed;

public class Group
{
	/**
	 * MixedOrthogonalLayouter.doLayout reads the graph's data providers under these two keys.
	 */
	public static final Object SOURCE_GROUP_KEY =
	  "yext.layout.orthogonal.mixed.Group.SOURCE_GROUP_KEY";

	public static final Object TARGET_GROUP_KEY =
	  "yext.layout.orthogonal.mixed.Group.TARGET_GROUP_KEY";

	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;
	public static final short SIDE_NONE = 0;
	public static final short SIDE_LEFT = 1;
	public static final short LAYER_FIRST = 1;
	public static final short POSITION_LAST = 2;
	public static final short SIDE_RIGHT = 2;										   
	public static final short POSITION_END = 2;
	public static final short LAYER_NONE = 0;
	public static final short LAYER_SECOND = 2;
	
	public Group(short side, 
				short layer, 
				short position, 
				boolean reversed, 
				short rank)
	{
		this.side = side;
		this.layer = layer;
		this.position = position;
		this.reversed = reversed;
		this.rank = rank;
	}
	
	public short getSide()
	{
		return side;
	}
	
	public short getLayer()
	{
		return layer;
	}
	
	public short getPosition()
	{
		return position;
	}
	
	public boolean isReversed()
	{
		return reversed;
	}
	
	public short getRank()
	{
		return rank;
	}
	
	/**
	 * Compares against the literal 2, the value of LAYER_SECOND. It is true for LAYER_NONE,
	 * LAYER_FIRST and any other value.
	 */
	public boolean isLayered()
	{
		return layer!= 2;
	}
	
	public boolean isLeftSide()
	{
		return side == SIDE_LEFT;
	}
	
	
	/**
	 * Also true for POSITION_LAST, which has the same value 2.
	 */
	public boolean isEndPosition()
	{
		return position == POSITION_END;
	}
	
	private short side;
	private short layer;
	private short position;
	private short rank;
	private boolean reversed;
	
	
}
