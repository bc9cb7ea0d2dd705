package app.layout.edges;

import app.geom.Point;
import app.layout.ByteFlag;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelStyle;

/**
 * Placement information for an edge label: its insets beside the edge
 * and its position relative to the edge.
 */
class LabelInfo
{
	/**
	 * Information on the edge the label belongs to.
  */
	private final EdgeInfo edgeInfo;

	/**
	 * The edge label layout this label info wraps.
  */
	private final EdgeLabelLayout label;

	/**
	 * A local input graph.
	 */
	private final Graph graph;

	/**
	 * The offset given at creation.
	 */
	private final double offset;

	/**
	 * The vertical position of the label center relative to the
	 * location of the edge's source.
	 */
	private double position;

	/**
	 * The empty width to the right of the label.
	 */
	private final double rightInset;

	/**
	 * The empty width to the left of the label.
	 */
	private final double leftInset;

	/**
	 * The width of the label.
	 */
	private final double labelWidth;


	/**
	 * Creates a new instance for the given label and other information.
	 */
	LabelInfo
	(
		EdgeLabelLayout label,
		boolean labelRightOnPath,
		EdgeInfo edgeInfo,
		double offset,
		Graph graph
	)
	{
		this.label = label;
		this.edgeInfo = edgeInfo;
		this.graph = graph;
		this.offset = offset;
		this.labelWidth = label.getWidth();

		LabelStyle dstyle = label.getStyle();
		if(dstyle.isCentered())
		{
			// A centered label takes half its height on each side of the edge.
			rightInset = leftInset = label.getHeight() / 2;
			return;
		}
		// The label is on the left exactly when the style's right-side flag and labelRightOnPath
		// differ, so the full height plus spacing goes into one inset and the other stays 0.
		if(dstyle.isRightSide() ^ labelRightOnPath)
		{
			rightInset = label.getHeight() + LabelMetrics.getSpacing(label);
			leftInset = 0;
		}
		else
		{
			rightInset = 0;
			leftInset  = label.getHeight() + LabelMetrics.getSpacing(label);
		}
	}


	public void updatePosition()
	{
        // query the source node position of the given edge
        Point p = graph.getLocation(edgeInfo.getSource());

        // With a left inset, x is the edge's x minus that inset; otherwise it is rightInset minus
        // the height, which equals the spacing.
        double x = leftInset > 0 ?
            p.getX() + edgeInfo.getOffset() - leftInset :
            p.getX() + edgeInfo.getOffset() + rightInset - label.getHeight();
		// The position is the vertical center, so half the width is subtracted. For example,
		// position 40 and width 20 put the top at source y + 30.
		getLabel().setLocation(x,
			p.getY() + position - getWidth() * 0.5);
	}


	/**
	 * Returns the offset of this info.
	 */
	public double getOffset()
	{
		return(offset);
	}


	/**
	 * Returns the vertical position of the label.
	 */
	public double getPosition()
	{
		return(position);
	}


	/**
	 * Sets the vertical position of the label.
	 */
	public void setPosition(double position)
	{
		this.position = position;
	}


	/**
	 * Returns the width of the label.
	 */
	public double getWidth()
	{
		return labelWidth;
	}


	/**
	 * Returns the sum of the left and the right inset.
	 */
	public double getTotalWidth()
	{
		return leftInset + rightInset;
	}


	/**
	 * Returns the empty width to the left of the label.
	 */
	public double getLeftInset()
	{
		return leftInset;
	}


	/**
	 * Returns the empty width to the right of the label.
	 */
	public double getRightInset()
	{
		return rightInset;
	}


	/**
	 * Returns the label.
	 */
	public EdgeLabelLayout getLabel()
	{
		return label;
	}


	/**
	 * Returns the edge info for the edge containing the label.
	 */
	public EdgeInfo getEdgeInfo()
	{
		return edgeInfo;
	}

	static NodeLabelPlacement create
	  (
	    app.graph.Node n, NodeDataMap nla, Graph g, double w
	  )
	{
			return new NodeLabelPlacement(n, nla, g, w, null);
	}

	private static boolean matchesStyle(ByteFlag flag, byte q)
	{
		// A null or any-flag matches every byte.
		return( (flag == null) || flag.isAny() || (flag.getValue() == q));
	}
	static boolean matches(ByteFlag flag, byte b)
	{
		return matchesStyle(flag, b);
	}

}
