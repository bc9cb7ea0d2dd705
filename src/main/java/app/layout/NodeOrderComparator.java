package app.layout;

import app.graph.NodeMap;
import java.util.Comparator;

/**
 * Orders nodes by the getOrder value of the Swimlane each node maps to, ascending.
 */
class NodeOrderComparator implements Comparator
{
	private final NodeMap swimNode2Swimlane;

	NodeOrderComparator(NodeMap swimNode2Swimlane)
	{
		this.swimNode2Swimlane = swimNode2Swimlane;
	}

	public int compare(Object o1, Object o2)
	{
		Swimlane sl1 = (Swimlane) swimNode2Swimlane.get(o1);
		Swimlane sl2 = (Swimlane) swimNode2Swimlane.get(o2);
		double order1 = sl1.getOrder();
		double order2 = sl2.getOrder();

		// Explicit comparisons mean equal orders, and any NaN order, compare as 0.
		if (order1 > order2)
		{
			return 1;
		}
		else if (order1 < order2)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
